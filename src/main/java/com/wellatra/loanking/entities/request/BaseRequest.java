package com.wellatra.loanking.entities.request;

/**
 * Request body with no fields of its own; posted as {}.
 */
public class BaseRequest {
}
