package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.q;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class a_2 {
  /**
   * Shared instance, created lazily under the static lock c; the instance lock a serialises
   * preference reads.
   */
  private static a_2 d;
  private static final Lock c = new ReentrantLock();

  private final Lock a;
  private final SharedPreferences b;

  private a_2(Context context) {
    this.a = new ReentrantLock();
    this.b = context.getSharedPreferences("com.google.android.gms.signin", 0);
  }

  @RecentlyNonNull
  public static a_2 a(@RecentlyNonNull Context context) {
    q.a(context);
    c.lock();
    try {
      if (d == null) {
        // Keeps the application context; every later call gets this first instance, whatever
        // context it passes.
        d = new a_2(context.getApplicationContext());
      }

      return d;
    } finally {
      c.unlock();
    }
  }

  private final String b(String key) {
    this.a.lock();
    try {
      return this.b.getString(key, null);
    } finally {
      this.a.unlock();
    }
  }

  @RecentlyNullable
  public GoogleSignInAccount a() {
    // The default entry holds only a key; the account JSON is stored under
    // "googleSignInAccount:<key>".
    return this.a(this.b("defaultGoogleSignInAccount"));
  }

  private final GoogleSignInAccount a(String ownerGoogleSignInAccountKey) {
    if (TextUtils.isEmpty(ownerGoogleSignInAccountKey)) {
      return null;
    } else {
      String googleSignInAccountValue =
              this.b(a("googleSignInAccount", ownerGoogleSignInAccountKey));
      if (googleSignInAccountValue != null) {
        try {
          return GoogleSignInAccount.a(googleSignInAccountValue);
        } catch (JSONException e) {
          return null;
        }
      }

      return null;
    }
  }

  // Builds a preference key of the form "valueName:key".
  private static String a(String valueName, String key) {
    // String.valueOf counts null as "null", as append writes it. For key "abc": 19 + 1 + 3 = 23.
    int length = String.valueOf(valueName).length() + 1 + String.valueOf(key).length();
    StringBuilder builder = new StringBuilder(length);
    return builder.append(valueName).append(":").append(key).toString();
  }
}
