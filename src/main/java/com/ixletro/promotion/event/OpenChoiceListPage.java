/*
 * Has no fields, so the class type alone is the message.
 */
package com.ixletro.promotion.event;

public class OpenChoiceListPage {}
