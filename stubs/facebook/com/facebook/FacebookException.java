/*
 * Stand-in for the Facebook Android SDK (com.facebook.FacebookException). The real SDK is not
 * served for the support library this app is built on, so this class is compiled with the app in
 * its place. It is written from the app's calls alone.
 */
package com.facebook;

/**
 * A Facebook failure, handed to FacebookCallback.onError. The stand-in never raises one.
 */
public class FacebookException extends RuntimeException {
}
