/*
 * Carries no data, so the class type alone is the message.
 */
package com.ixletro.promotion.event;

public class DataUpdateEvent {}
