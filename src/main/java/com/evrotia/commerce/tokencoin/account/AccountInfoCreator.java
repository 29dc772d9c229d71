/*
 * Recreates AccountInfo objects from a Parcel for Android's Parcelable machinery. The raw Creator
 * methods delegate to typed helpers that either call the AccountInfo(Parcel) constructor or
 * allocate an empty array of the requested size.
 */
package com.evrotia.commerce.tokencoin.account;

import android.os.Parcel;
import android.os.Parcelable;

final class AccountInfoCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel source) {
    return createAccountInfo(source);
  }

  @Override
  public Object[] newArray(int size) {
    return createAccountInfoArray(size);
  }

  public AccountInfo createAccountInfo(Parcel source) {
    return new AccountInfo(source);
  }

  public AccountInfo[] createAccountInfoArray(int size) {
    return new AccountInfo[size];
  }
}
