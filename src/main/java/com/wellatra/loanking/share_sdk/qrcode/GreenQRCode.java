/*
 * Registers a second QR-code platform under its own name that draws its modules in a fixed ARGB
 * color instead of black.
 */
package com.wellatra.loanking.share_sdk.qrcode;

/**
 * 邀请二维码: 绿色的二维码, 只在邀请分享(toShareInvite)时出现在分享面板上.
 */
public class GreenQRCode extends QRCode {

    public static final String NAME = "GreenQRCode";

    public GreenQRCode() {
        super(NAME, 0xFF1AAD19);
    }
}
