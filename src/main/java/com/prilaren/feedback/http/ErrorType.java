package com.prilaren.feedback.http;

/**
 * Why a request made through NetworkClient failed.
 */
public enum ErrorType {
    RequestError,
    ResponseParseError,
    ResponseError
}
