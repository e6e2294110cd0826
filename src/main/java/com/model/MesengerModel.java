package com.model;

/**
 * Last message of a chat room, as the chat store reports it.
 */
public class MesengerModel {
}
