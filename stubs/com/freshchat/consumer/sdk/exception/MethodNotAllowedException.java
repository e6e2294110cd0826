// Stand-in for Freshchat (com.freshchat.consumer.sdk.exception): call not allowed.
package com.freshchat.consumer.sdk.exception;

public class MethodNotAllowedException extends Exception {
}
