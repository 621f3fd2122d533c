package com.welvilio.s;

/** The trace part of a request context (kept by RequestContext; nothing reads its content yet). */
public final class TraceData {
}
