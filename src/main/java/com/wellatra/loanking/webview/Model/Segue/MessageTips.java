/*
 * Declares an empty serializable type that GlobalPageSegue holds as its tips.
 */
package com.wellatra.loanking.webview.Model.Segue;

import java.io.Serializable;

public class MessageTips implements Serializable {
}
