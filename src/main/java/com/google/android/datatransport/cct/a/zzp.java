/*
 * AutoValue abstract value type with two abstract accessors, one returning the nested two-constant
 * enum zzb.
 */
package com.google.android.datatransport.cct.a;

import com.google.auto.value.AutoValue;

import d.e.b.a.d.b.a;

@AutoValue
public abstract class zzp {
  public enum zzb {
    UNKNOWN,
    ANDROID_FIREBASE;

    private zzb() {
    }
  }

  public abstract a a();

  public abstract zzb b();
}
