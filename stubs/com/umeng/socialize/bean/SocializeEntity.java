// Stand-in for the umeng share SDK (a sign-in and share service, not rebuilt here): only the
// members the app calls, under the SDK's public names. Nothing is sent anywhere.
package com.umeng.socialize.bean;

/** The share state the SDK hands its listeners; the app never reads it. */
public class SocializeEntity {
}
