package com.prirotor.common.base;

/**
 * Request codes of the activities the game starts for a result. 2, 100 and 101 belong to the
 * sign-in and top-up apps.
 */
public final class RequestCodes {
    public static final int CHAT_FACE = 1;
}
