package com.facebook.core_unused;

public final class R {
    private R() {}
}
