/*
 * Two integer constants, 1001 and 1002, named as render and seek tokens.
 */
package com.prilaren.vavcomposition.decoder;

public class MessageIds {
    public static final int TOKEN_RENDER = 1001;
    public static final int TOKEN_SEEK = 1002;
}
