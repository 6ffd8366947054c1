// Stand-in for the Facebook sign-in SDK (a sign-in service, not rebuilt): only the members this app calls.
package com.facebook.login;

public class LoginResult {
}
