package com.android.billingclient_unused;

public final class R {
  private R() {}
}
