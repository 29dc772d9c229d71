/*
 * Stand-in for the Facebook SDK's login result (sign-in service).
 */
package com.facebook.login;

public class LoginResult {
}
