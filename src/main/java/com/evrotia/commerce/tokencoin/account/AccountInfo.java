/*
 * Holds the signed-in user's gmail, account id, token-coin balance and diamond count, and moves
 * them through a Parcel. The Parcel constructor reads the four fields in the same order
 * writeToParcel writes them (gmail, accountId, integral, diamond). Any added field must therefore
 * go at the same position in both, or later values are read into the wrong fields. Each setter
 * except setDiamond also logs the new value.
 */
package com.evrotia.commerce.tokencoin.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.jb.ga0.commerce.util.LogUtils;

/**
 * 账号信息
 */
public class AccountInfo implements Parcelable {
    private String gmail;
    private String accountId;
    //用户的代币数量
    private int integral = 0;
    // 用户的钻石数量 -1表示未获取到钻石数量
    private int diamond = -1;

    public AccountInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes.
     */
    public AccountInfo(Parcel src) {
        gmail = src.readString();
        accountId = src.readString();
        integral = src.readInt();
        diamond = src.readInt();
    }

    /**
     * 获取当前的登录账号
     */
    public String getGmail() {
        return gmail;
    }

    public void setGmail(String gmail) {
        this.gmail = gmail;
        LogUtils.d("tokencoin", "AccountInfo::setGmail-->gmail:" + gmail);
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
        LogUtils.d("tokencoin", "AccountInfo::setAccountId-->accountId:" + accountId);
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
        LogUtils.d("tokencoin", "AccountInfo::setIntegral-->integral:" + integral);
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gmail);
        dest.writeString(accountId);
        dest.writeInt(integral);
        dest.writeInt(diamond);
    }

    /**
     * Parcel readers rebuild instances through this creator, which must match the Parcel
     * constructor's field order.
     */
    public final static Creator<AccountInfo> CREATOR = new AccountInfoCreator();
}
