/*
 * Carries the fields of one account operation sent to the token-coin server, with factories for
 * the three operation types. Every factory reads the current account id from AccountManager, so
 * account info must be available first. The get-coin and use-coin factories hash a transaction id
 * built from time, account id and a caller string.
 */
package com.evrotia.commerce.tokencoin.http;

import android.content.Context;

import com.jb.ga0.commerce.util.crypto.HashUtils;
import com.evrotia.commerce.tokencoin.account.AccountManager;
import com.evrotia.commerce.tokencoin.databean.CommodityInfo;

/**
 * 交易服务器交互的数据
 */
public class TokenCoinOper {
	//用户标示号
	private String userAccount;
	//操作的类型，1-初始化用户，2-用户完成任务获得金币，3-用户使用金币赎换商品
	private int operType;
	//本次交易的积分数
	private int operNum;
	//交易标示id，由调用者提供
	private String transactionIden;
	//描述内容，由调用者提供
	private String description;
	//对应的赎换商品id，由调用者提供
	private String commodityId;
	//有效时间，-1表示不上报
	private int effectiveTime;
	
	/**
	 * Leaves every field at its default, including effectiveTime 0 rather than -1, so
	 * effectiveTime would be sent.
	 */
	public TokenCoinOper() {
	}
	
	/**
	 * 
	 * @param userAccount	用户标示号
	 * @param operType	操作的类型，1-初始化用户，2-用户完成任务获得金币，3-用户使用金币赎换商品
	 * @param operNum	本次交易的积分数
	 * @param transactionIden	交易标示id，由调用者提供
	 * @param description	描述内容，由调用者提供
	 * @param commodityId	对应的赎换商品id，由调用者提供
	 */
	public TokenCoinOper(String userAccount, int operType, int operNum, String transactionIden, String description, int effectiveTime, String commodityId) {
		this.userAccount = userAccount;
		this.operType = operType;
		this.operNum = operNum;
		this.transactionIden = transactionIden;
		this.description = description;
		this.effectiveTime = effectiveTime;
		this.commodityId = commodityId;
	}

	public String getUserAccount() {
		return userAccount;
	}
	
	public int getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(int effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public int getOperType() {
		return operType;
	}

	public void setOperType(int operType) {
		this.operType = operType;
	}

	public int getOperNum() {
		return operNum;
	}

	public void setOperNum(int operNum) {
		this.operNum = operNum;
	}

	public String getTransactionIden() {
		return transactionIden;
	}

	public void setTransactionIden(String transactionIden) {
		this.transactionIden = transactionIden;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	/**
	 * Type 1 with zero amount; its transaction id is the raw millisecond timestamp, not hashed,
	 * and effectiveTime -1 keeps that key out of the request.
	 */
	public static TokenCoinOper createDefaultOper(Context context) {
		return new TokenCoinOper(AccountManager.getInstance(context).getAccountInfo().getAccountId(), 1, 0, System.currentTimeMillis() + "", "", -1, "");
	}
	
	public static TokenCoinOper createGetCoinOper(Context context, int coinNum, String desc) {
		// Example: desc "wall" and coinNum 5 give "open wall to get 5 coins". desc is also stored
		// as commodityId and seeds the transaction id.
		String description = "open " + desc + " to get " + coinNum + " coins";
		return new TokenCoinOper(AccountManager.getInstance(context).getAccountInfo().getAccountId(), 2, coinNum, generateTransactionId(context, desc), description, -1, desc);
	}
	
	public static TokenCoinOper createUseCoinOper(Context context, CommodityInfo commodity) {
		// Amount, commodity id and effective time all come from the commodity, and the commodity
		// id also seeds the transaction id.
		return new TokenCoinOper(AccountManager.getInstance(context).getAccountInfo().getAccountId(), 3, commodity.mPoints, generateTransactionId(context, commodity.mCommodityId),
				"use " + commodity.mPoints + " coins to get " + commodity.mCommodityId, commodity.mEffectiveTime, commodity.mCommodityId);
	}
	
	@Override
	public String toString() {
		// Only the account id is printed, which is what the handler's log lines show for an
		// operation.
		return "id:" + userAccount;
	}
	
	public static String generateTransactionId(Context context, String aId) {
		// The input has the form "<millis>-<accountId>-<aId>", so two calls in the same
		// millisecond with the same account and aId hash the same input.
		String id = System.currentTimeMillis() + "-" + AccountManager.getInstance(context).getAccountInfo().getAccountId() + "-" + aId;
		return HashUtils.hash(id);
	}

}
