package com.umeng.socialize.exception;

/**
 * Stand-in for the umeng social SDK's {@code SocializeException}: a failed sign-in.
 */
public class SocializeException extends RuntimeException {
}
