package com.google.android.datatransport.cct.f;

import java.util.List;

public abstract class j {

  public abstract List<m> a();

  /**
   * Static factory that returns a d_2 as the concrete j for the given list.
   */
  public static j a(List<m> logRequests) {
    return new d_2(logRequests);
  }

  public static com.google.firebase.e.a_2 b() {
    com.google.firebase.e.h.d_2 builder = new com.google.firebase.e.h.d_2();
    builder.a(b_2.a);
    builder.a(true);
    return builder.a();
  }
}
