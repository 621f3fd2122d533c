package com.welvilio.data;

/** Base of the per-transaction network event data classes (HttpEventData). */
public abstract class BaseEventData {
}
