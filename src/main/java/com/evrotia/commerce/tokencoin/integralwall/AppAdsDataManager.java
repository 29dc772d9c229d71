/*
 * Tracks the apps offered as ads and moves each advertised package through a click, install and
 * activation lifecycle. Per-package records (state 0 clicked, 1 installed, 2 activated) live in
 * stateInfos under stateLock. They are loaded from TokenCoinProvider at construction and kept
 * current by a content observer and by app install events. loadAppAds serves an ad list that is
 * cached for ten minutes per ad position. It drops activated or blocked packages, moves installed
 * ones to the front, and pushes later changes to registered listeners. Reminders and activation
 * checks for installed apps run only once started is true.
 */
package com.evrotia.commerce.tokencoin.integralwall;

import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.jb.ga0.commerce.util.AppUtils;
import com.jb.ga0.commerce.util.LogUtils;
import com.jb.ga0.commerce.util.io.Database;
import com.jb.ga0.commerce.util.observer.AppChangeObserver;
import com.evrotia.commerce.tokencoin.database.AppActivateDbUtil;
import com.evrotia.commerce.tokencoin.database.AppActivateInfo;
import com.evrotia.commerce.tokencoin.database.KeyValueStore;
import com.evrotia.commerce.tokencoin.database.TokenCoinProvider;
import com.evrotia.commerce.tokencoin.databean.AppAdDataBean;
import com.evrotia.commerce.tokencoin.http.AppAdsDataHttpHandler;
import com.evrotia.commerce.tokencoin.manager.CurrentProduct;
import com.evrotia.commerce.tokencoin.manager.ProductHelper;
import com.evrotia.commerce.tokencoin.manager.SharePreferenceManager;
import com.evrotia.commerce.tokencoin.util.AppActivateNotifier;
import com.evrotia.commerce.tokencoin.util.ScheduleTaskManager;
import com.evrotia.commerce.tokencoin.util.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class AppAdsDataManager implements AppChangeObserver.AppChangeListener, AppActivateChecker.ActivateListener {
	/**
	 * Shared cached ad list; filters mutate it in place and the same instance is handed to every
	 * listener.
	 */
	List<AppAdDataBean> appAdsData;
	boolean preloadData;
	/**
	 * True while appAdsData holds the fallback list, which forces the next loadAppAds to request
	 * again.
	 */
	boolean usingDefaultData;
	/**
	 * Ad position the cache was fetched for; a different current position invalidates the cache.
	 */
	int advPosId;
	/**
	 * Gates processInstalledState, so no reminders or activation checks happen while false.
	 */
	private boolean started;
	/**
	 * Guarded by stateLock; loadStateInfos replaces the whole list rather than filling it.
	 */
	private ArrayList<AppActivateInfo> stateInfos = new ArrayList<AppActivateInfo>();
	private byte[] stateLock = new byte[0];
	/**
	 * Package names written here by onAppActivated make isPackageNotBlocked return false, hiding
	 * their ads for good.
	 */
	KeyValueStore packageDatabase;
	private AppActivateChecker activationTracker;
	/**
	 * Packages whose install was already uploaded by this instance, so each is reported once per
	 * manager.
	 */
	private ArrayList<String> reportedPackages = new ArrayList<String>();
	Context context;
	/**
	 * Set to 0 for fallback data so isCacheExpired treats it as stale.
	 */
	long lastLoadTime;
	private Database fileStorage;
	private AppAdsDataHttpHandler httpHandler;
	private AppActivateChecker.ActivateListener callback;

	public interface IAppAdsDataListener extends AppAdsDataHttpHandler.AppAdsDataRequestListener {

		void onAppAdsDataChanged(List<AppAdDataBean> adInfoList);
	}

	private List<IAppAdsDataListener> listeners = new ArrayList<IAppAdsDataListener>();
	private byte[] listenerLock = new byte[0];

	/**
	 * Fields are assigned before initialize because it uses fileStorage, context and
	 * packageDatabase. The anonymous listener prunes stale records on install or replace; install
	 * state changes are handled separately by this object's own onAppInstalled.
	 */
	public AppAdsDataManager(Context context, Database fileStorage, AppActivateChecker.ActivateListener callback, boolean integralWallShown) {
		this.context = context;
		started = integralWallShown;
		httpHandler = new AppAdsDataHttpHandler(context,
				ProductHelper.getNetClient(context));
		this.fileStorage = fileStorage;
		this.callback = callback;
		packageDatabase = new KeyValueStore(context.getApplicationContext());
		activationTracker = new AppActivateChecker(context, packageDatabase);
		AppChangeObserver.getInstance(context.getApplicationContext())
				.registerListener(new AppChangeObserver.AppChangeListener() {
					@Override
					public void onAppInstalled(String pkg) {
						removeInvalidStates();
					}

					@Override
					public void onAppUninstalled(String pkg) {
					}

					@Override
					public void onAppReplaced(String pkg) {
						removeInvalidStates();
					}
				});
		initialize();
	}

	/**
	 * Expired rows are deleted before loading so they never enter memory. The observer has no
	 * Handler, and it turns provider inserts and updates into in-memory changes.
	 */
	private void initialize() {
		AppActivateDbUtil.deleteExpired(fileStorage);
		loadStateInfos();
		AppChangeObserver.getInstance(context).registerListener(this);
		Uri adsUri = TokenCoinProvider.getContentUri(context);
		context.getContentResolver().registerContentObserver(adsUri, true,
				new ContentObserver(null) {
					public void onChange(boolean selfChange, Uri uri) {
						if (TokenCoinProvider.isInsertUri(uri)) {
							ArrayList<AppActivateInfo> stateInfos = TokenCoinProvider
									.queryNewInserts(context, uri);
							handleStateInfosInsert(stateInfos);
						} else if (TokenCoinProvider.isUpdateUri(uri)) {
							ArrayList<AppActivateInfo> stateInfos = TokenCoinProvider
									.queryNewUpdates(context, uri);
							handleStateInfosUpdate(stateInfos);
						}
					}
				});
	}

	/**
	 * Activated records (state 2) are kept even when invalid, because filters rely on them to hide
	 * ads. i-- re-checks the element shifted into the removed slot.
	 */
	public void removeInvalidStates() {
		synchronized (stateLock) {
			for (int i = 0; i < stateInfos.size(); i++) {
				AppActivateInfo stateInfo = stateInfos.get(i);
				if (stateInfo.state != 2
						&& !stateInfo.isValid()
				) {
					stateInfos.remove(i--);
				}
			}
		}
		AppActivateDbUtil.deleteExpired(fileStorage);
		saveInitFlag();
	}

	/**
	 * Queries outside the lock and swaps the list in under it. Replaying each record promotes
	 * state-0 apps that were installed meanwhile.
	 */
	private void loadStateInfos() {
		ArrayList<AppActivateInfo> cacheStateInfos = TokenCoinProvider
				.queryAll(context);
		synchronized (stateLock) {
			stateInfos = cacheStateInfos;
			for (AppActivateInfo stateInfo : stateInfos) {
				handleStateInfoOnLoad(stateInfo);
			}
		}
		saveInitFlag();
	}

	/**
	 * Appends rows as they are without merging; findStateInfo returns the first record for a
	 * package.
	 */
	private void handleStateInfosInsert(ArrayList<AppActivateInfo> stateInfos) {
		LogUtils.i("tokencoin",
				"[AppAdsDataManager.handleAppAdsStateInfosInsert] --->");
		if (stateInfos != null && stateInfos.size() > 0) {
			synchronized (stateLock) {
				for (AppActivateInfo stateInfo : stateInfos) {
					this.stateInfos.add(stateInfo);
				}
			}
		}
	}

	/**
	 * Rows for packages with no in-memory record are ignored. Known records have their reminder
	 * and check cancelled before merging, so replaying the new state restarts tracking cleanly.
	 */
	private void handleStateInfosUpdate(ArrayList<AppActivateInfo> stateInfos) {
		LogUtils.i("tokencoin",
				"[AppAdsDataManager.handleAppAdsStateInfosInsert] --->");
		if (stateInfos != null && stateInfos.size() > 0) {
			for (AppActivateInfo stateInfo : stateInfos) {
				AppActivateInfo known = findStateInfo(stateInfo.packageName);
				if (known != null) {
					stopTracking(known);
					known.update(stateInfo);
					handleStateInfoOnLoad(known);
				}
			}
		}
	}

	/**
	 * Cancels the scheduled reminder and the pending activation check for one record.
	 */
	private void stopTracking(AppActivateInfo info) {
		ScheduleTaskManager.getInstance(context).cancel(
				info.getNotificationId());
		activationTracker.removeCheck(info.packageName, this);
	}

	// state 0: clicked, not installed yet; state 1: installed, waiting for activation
	private void handleStateInfoOnLoad(AppActivateInfo stateInfo) {
		// Invalid records and state-2 records are left alone here.
		if (stateInfo.state == 0
				&& stateInfo.isValid()) {
			// Covers an install that happened while no event was observed, such as before this
			// manager existed.
			if (AppUtils.isAppExist(context,
					stateInfo.packageName)) {
				markAppInstalled(stateInfo);
			}
		} else if (stateInfo.state == 1
				&& stateInfo.isValid()) {
			processInstalledState(stateInfo);
		}
	}

	/**
	 * One-shot: started is set before the replay because processInstalledState checks it.
	 * Installed records then get the reminders and checks that were skipped earlier.
	 */
	public void startProcessing() {
		if (!started) {
			started = true;
			synchronized (stateLock) {
				for (AppActivateInfo stateInfo : stateInfos) {
					handleStateInfoOnLoad(stateInfo);
				}
			}
		}
	}

	/**
	 * The listener is registered first, so dispatchDataChanged skips it; it receives
	 * onAppAdsRequestSuccess instead. A request is made when the position changed, there is no
	 * cache, the cache is fallback data, or it is older than ten minutes. For example, loaded at
	 * T, a call at T+9 min reuses the cache, while one at T+11 min refetches.
	 */
	public void loadAppAds(final boolean isPreloadData, final boolean useCache,
			final boolean useDefaultData, final IAppAdsDataListener listener) {
		if (LogUtils.isShowLog)
			LogUtils.i("tokencoin", "AppAdsDataManager::loadAppAdsData-->useCache:"
					+ useCache);
		if (listener == null) {
			throw new IllegalArgumentException(
					"AppAdsDataManager::loadAppAdsData-->listener不能为null!");
		}
		addListener(listener);
		final int posId = CurrentProduct.getInstance().getProduct().advPosId;
		listener.onAppAdsRequestStart();
		if (advPosId != posId || appAdsData == null
				|| usingDefaultData
				|| isCacheExpired() ) {
			httpHandler
					.requestAppAdsData(new AppAdsDataHttpHandler.AppAdsDataRequestListener() {
						@Override
						public void onAppAdsRequestStart() {

						}

						@Override
						public void onAppAdsRequestSuccess(
								List<AppAdDataBean> adInfoList) {
							logAdsList("tokencoin",
									"AppAdsDataManager::onAppAdsRequestSuccess-->过滤前<>",
									posId, adInfoList);
							// filterAppAds mutates adInfoList, so the filtered list is what gets
							// cached.
							filterAppAds(adInfoList);
							appAdsData = adInfoList;
							lastLoadTime = System.currentTimeMillis();
							advPosId = posId;
							logAdsList("tokencoin",
									"AppAdsDataManager::onAppAdsRequestSuccess-->过滤后<>",
									posId, adInfoList);
							preloadData = isPreloadData;
							usingDefaultData = false;
							notifyRequestSuccess(isPreloadData, listener,
									appAdsData);
							dispatchDataChanged(appAdsData, listener);
						}

						@Override
						public void onAppAdsRequestFail(int errorcode) {
							// The fallback list is cached with lastLoadTime 0 and usingDefaultData
							// true, so the next call requests again.
							if (useDefaultData) {
								appAdsData = AppAdsDataHttpHandler
										.getDefaultAppAdsData(context);
								lastLoadTime = 0;
								preloadData = isPreloadData;
								usingDefaultData = true;
								notifyRequestSuccess(isPreloadData, listener,
										appAdsData);
								dispatchDataChanged(appAdsData, listener);
							} else {
								// Without fallback, only this listener hears of the failure and
								// the old cache is kept.
								listener.onAppAdsRequestFail(errorcode);
							}
						}
					});
		} else {
			// On the cached path, other listeners are notified only if re-filtering changed the
			// list.
			boolean changed = filterAdsInPlace(appAdsData);
			notifyRequestSuccess(isPreloadData, listener, appAdsData);
			if (changed) {
				dispatchDataChanged(appAdsData, listener);
			}
		}
	}

	/**
	 * 10 * 60 * 1000 = 600000 ms. With lastLoadTime 0 this is true for any real clock.
	 */
	private boolean isCacheExpired() {
		return System.currentTimeMillis() - lastLoadTime > 10 * 60 * 1000;
	}

	/**
	 * Fresh lists drop activated and blocked packages and pull installed ones aside. An installed
	 * ad is put back only for a state-1 record, using the record's stored ad or the pulled copy.
	 * Example: [A installed with state 1, B, C activated] becomes [B] with A aside, then [A, B].
	 */
	private void filterAppAds(List<AppAdDataBean> adInfoList) {
		if (adInfoList != null && adInfoList.size() > 0) {
			List<AppAdDataBean> topData = new ArrayList<AppAdDataBean>();
			for (int i = 0; i < adInfoList.size(); i++) {
				AppAdDataBean adInfo = adInfoList.get(i);
				AppActivateInfo stateInfo = findStateInfo(adInfo
						.getPackageName());
				if (stateInfo != null
						&& stateInfo.state == 2) {
					adInfoList.remove(i--);
				} else if (AppUtils.isAppExist(context,
						adInfo.getPackageName())) {
					adInfoList.remove(i--);
					topData.add(adInfo);
				} else if (!isPackageNotBlocked(adInfo.getPackageName())) {
					adInfoList.remove(i--);
				}
			}
			List<AppActivateInfo> stateInfos = null;
			// Iterates a clone so the lock is not held during package lookups.
			synchronized (stateLock) {
				stateInfos = (ArrayList<AppActivateInfo>) this.stateInfos
						.clone();
			}
			if (stateInfos != null) {
				for (AppActivateInfo stateInfo : stateInfos) {
					if (stateInfo.state == 1
							&& AppUtils.isAppExist(context,
									stateInfo.packageName)) {
						AppAdDataBean adInfo = stateInfo.adInfo;
						if (adInfo == null) {
							adInfo = findAdByPackage(stateInfo.packageName, topData);
						}
						if (adInfo != null) {
							// Each insert goes to index 0, so later records in stateInfos end up
							// first.
							adInfoList.add(0, adInfo);
						}
					}
				}
			}
		}
	}

	/**
	 * Re-sorts the cached list and reports whether anything moved or was removed. Installed ads
	 * with a record of any state stay; those already in the leading run are kept in place.
	 * Example: [A installed, B, C installed] keeps A (run becomes 1) and moves C, giving [C, A, B]
	 * with changed true.
	 */
	private boolean filterAdsInPlace(List<AppAdDataBean> adInfoList) {
		boolean changed = false;
		if (adInfoList != null && adInfoList.size() > 0) {
			List<AppAdDataBean> topData = new ArrayList<AppAdDataBean>();
			int installedAtHead = 0;
			for (int i = 0; i < adInfoList.size(); i++) {
				AppAdDataBean adInfo = adInfoList.get(i);
				AppActivateInfo stateInfo = findStateInfo(adInfo
						.getPackageName());
				if (stateInfo != null
						&& stateInfo.state == 2) {
					adInfoList.remove(i--);
					changed = true;
				} else if (AppUtils.isAppExist(context,
						adInfo.getPackageName())) {
					if (stateInfo == null) {
						adInfoList.remove(i--);
						changed = true;
					} else {
						if (i != installedAtHead) {
							adInfoList.remove(i--);
							topData.add(adInfo);
							changed = true;
						} else {
							installedAtHead++;
						}
					}
				} else if (!isPackageNotBlocked(adInfo.getPackageName())) {
					adInfoList.remove(i--);
					changed = true;
				}
			}
			adInfoList.addAll(0, topData);
		}
		return changed;
	}

	/**
	 * Duplicates are rejected by equals, so re-registering the same listener is harmless.
	 */
	public void addListener(IAppAdsDataListener listener) {
		if (listener != null) {
			synchronized (listenerLock) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
			if (LogUtils.isShowLog)
				LogUtils.i("tokencoin",
						"AppAdsDataManager::addListener-->mListeners.size:"
								+ listeners.size());
		}
	}

	/**
	 * Iterates backwards so removals do not skip the next element; all equal entries are removed.
	 */
	public void removeListener(IAppAdsDataListener listener) {
		synchronized (listenerLock) {
			// Also drops a forwarder registered for this listener, which equals it.
			for (int i = listeners.size() - 1; i >= 0; i--) {
				if (listeners.get(i).equals(listener)) {
					listeners.remove(i);
				}
			}
		}
		if (LogUtils.isShowLog)
			LogUtils.i("tokencoin",
					"AppAdsDataManager::removeListener-->mListeners.size:"
							+ listeners.size());
	}

	/**
	 * Only the given listener is called; a null listener is ignored.
	 */
	final void notifyRequestSuccess(boolean preloadData, IAppAdsDataListener listener,
							  List<AppAdDataBean> adInfoList) {
		if (listener != null) {
			listener.onAppAdsRequestSuccess(adInfoList);
		}
	}

	/**
	 * A null skip target means no listener is skipped.
	 */
	private void notifyDataChanged(List<AppAdDataBean> adInfoList) {
		dispatchDataChanged(adInfoList, null);
	}

	/**
	 * Callbacks run while listenerLock is held.
	 */
	private void dispatchDataChanged(List<AppAdDataBean> adInfoList,
									 IAppAdsDataListener skipListener) {
		synchronized (listenerLock) {
			for (IAppAdsDataListener listener : listeners) {
				if (!listener.equals(skipListener)) {
					listener.onAppAdsDataChanged(adInfoList);
				}
			}
		}
	}

	/**
	 * Logs a size summary at info level and each ad at debug level, only when logging is on.
	 */
	static void logAdsList(String logTag, String tip, int advPosid,
						   List<AppAdDataBean> adInfoList) {
		if (LogUtils.isShowLog) {
			int listSize = 0;
			if (adInfoList != null) {
				listSize = adInfoList.size();
			}
			LogUtils.i(logTag, tip + "advPosId:" + advPosid + ", adInfoList.size:"
					+ listSize);
			if (adInfoList != null) {
				for (AppAdDataBean adInfo : adInfoList) {
					LogUtils.d(logTag, tip + adInfo.toString());
				}
			}
		}
	}

	/**
	 * A state-0 record is promoted to installed; a state-1 record restarts reminders and checks,
	 * for example after a reinstall. Unknown or invalid records are ignored.
	 */
	@Override
	public void onAppInstalled(String pkg) {
		AppActivateInfo stateInfo = findStateInfo(pkg);
		if (stateInfo != null && stateInfo.isValid()) {
			if (stateInfo.state == 0) {
				markAppInstalled(stateInfo);
			} else if (stateInfo.state == 1) {
				processInstalledState(stateInfo);
			}
		}
	}

	/**
	 * Linear scan under the lock that returns the first record for the package, or null.
	 */
	public AppActivateInfo findStateInfo(String packageName) {
		synchronized (stateLock) {
			if (stateInfos != null) {
				for (int i = 0; i < stateInfos.size(); i++) {
					AppActivateInfo info = stateInfos.get(i);
					if (info.packageName.equals(packageName)) {
						return info;
					}
				}
				return null;
			}
			return null;
		}
	}

	/**
	 * Manual activation takes the same path as the checker, with the record (possibly null) as the
	 * tag.
	 */
	public void setAppAdActivated(AppAdDataBean adInfo) {
		if (adInfo != null) {
			String packageName = adInfo.getPackageName();
			onAppActivated(packageName, findStateInfo(packageName));
		}
	}

	public void setAppAdActivated(String packageName) {
		if (packageName != null) {
			onAppActivated(packageName, findStateInfo(packageName));
		}
	}

	/**
	 * A known package only gets a fresh updateTime. A new one gets a state-0 record holding the
	 * ad, which is added in memory, persisted, and reflected in the init flag.
	 */
	public void setAppAdClicked(AppAdDataBean adInfo) {
		if (adInfo != null) {
			AppActivateInfo stateInfo = findStateInfo(adInfo.getPackageName());
			if (stateInfo != null) {
				stateInfo.updateTime = System.currentTimeMillis();
				TokenCoinProvider.updateInfo(context, stateInfo);
			} else {
				stateInfo = new AppActivateInfo();
				stateInfo.integral = adInfo.getIntegral();
				stateInfo.advPosId = adInfo.getAdvPosid();
				stateInfo.mapId = adInfo.getMapid();
				stateInfo.packageName = adInfo.getPackageName();
				stateInfo.state = 0;
				stateInfo.updateTime = System.currentTimeMillis();
				stateInfo.adInfo = adInfo;
				synchronized (stateLock) {
					stateInfos.add(stateInfo);
				}
				TokenCoinProvider.insertInfo(context, stateInfo);
				saveInitFlag();
			}
			LogUtils.i("tokencoin", "AppAdsDataManager::setAppAdClickState-->" + stateInfo.toString());
		}
	}

	/**
	 * Persists state 1 and posts an activation notice before the reminder and check logic. The
	 * install upload uses the record's ad or the cached one, and is skipped when neither exists.
	 */
	private void markAppInstalled(AppActivateInfo stateInfo) {
		stateInfo.state = 1;
		stateInfo.updateTime = System.currentTimeMillis();
		TokenCoinProvider.updateInfo(context, stateInfo);
		LogUtils.i("tokencoin", "AppAdsDataManager::setAppAdInstallState-->" + stateInfo.toString());
		AppActivateNotifier.getInstance(context).notifyActivate(stateInfo.packageName);
		processInstalledState(stateInfo);
		AppAdDataBean adInfo = stateInfo.adInfo;
		if (adInfo == null) {
			adInfo = findAdByPackage(stateInfo.packageName, appAdsData);
		}
		if (adInfo != null && !reportedPackages.contains(stateInfo.packageName)) {
			StatisticsUtils.uploadInstall(context, adInfo);
			if (!reportedPackages.contains(stateInfo.packageName)) {
				reportedPackages.add(stateInfo.packageName);
			}
		}
	}

	@Override
	public void onAppUninstalled(String pkg) {
	}

	@Override
	public void onAppReplaced(String pkg) {
	}

	/**
	 * The package is always stored as blocked, and its notification keyed by pkg.hashCode() is
	 * cancelled. Only a valid state-1 record advances to 2, reaches the callback and uploads
	 * activation; otherwise the ad is just removed from the cache.
	 */
	@Override
	public void onAppActivated(String pkg, Object tag) {
		AppActivateInfo stateInfo = (AppActivateInfo) tag;
		packageDatabase.put(pkg, "true");
		int notificationId = pkg.hashCode();
		ScheduleTaskManager.getInstance(context).cancel(notificationId);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
		if (stateInfo != null && stateInfo.state == 1 && stateInfo.isValid()) {
			stateInfo.state = 2;
			stateInfo.updateTime = System.currentTimeMillis();
			TokenCoinProvider.updateInfo(context, stateInfo);
			LogUtils.i("tokencoin", "AppAdsDataManager::setAppAdActivateState-->" + stateInfo.toString());
			removeAdFromCache(pkg);
			ScheduleTaskManager.getInstance(context).cancel(stateInfo.getNotificationId());
			callback.onAppActivated(pkg, tag);
			StatisticsUtils.uploadActivate(context, "" + stateInfo.mapId, "" + stateInfo.advPosId);
		} else {
			removeAdFromCache(pkg);
		}
	}

	/**
	 * Returns the first ad with the package, or null for a null name or list.
	 */
	private AppAdDataBean findAdByPackage(String packageName, List<AppAdDataBean> adInfoList) {
		if (packageName == null) {
			return null;
		}
		if (adInfoList != null) {
			for (AppAdDataBean adInfo : adInfoList) {
				if (adInfo.getPackageName().equals(packageName)) {
					return adInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Removes only the first matching ad and tells every listener only when something was removed.
	 */
	private void removeAdFromCache(String packageName) {
		if (packageName != null && appAdsData != null) {
			boolean removed = false;
			for (int i = 0; i < appAdsData.size(); i++) {
				if (packageName.equals(appAdsData.get(i).getPackageName())) {
					appAdsData.remove(i);
					removed = true;
					break;
				}
			}
			if (removed) {
				notifyDataChanged(appAdsData);
			}
		}
	}

	/**
	 * tag is the record passed to startCheck by startActivateCheck, so it is cast back to cancel
	 * that record's reminder.
	 */
	@Override
	public void onAppNotActivated(String pkg, Object tag) {
		callback.onAppNotActivated(pkg, tag);
		AppActivateInfo stateInfo = (AppActivateInfo) tag;
		ScheduleTaskManager.getInstance(context).cancel(stateInfo.getNotificationId());
	}

	/**
	 * Does nothing until started. A zero delay notifies now and counts the reminder. Otherwise any
	 * task with the same id is cancelled before scheduling, so only one reminder is pending per
	 * record. The activation check starts either way.
	 */
	private void processInstalledState(final AppActivateInfo stateInfo) {
		if (started) {
			// remind the user to open the installed app only once
			if (stateInfo.remindCount <= 0) {
				long remindDelay = stateInfo.getRemindDelay();
				if (remindDelay <= 0L) {
					AppActivateNotifier.getInstance(context).notifyActivate(stateInfo.packageName);
					stateInfo.remindCount++;
					TokenCoinProvider.updateInfo(context, stateInfo);
				} else {
					int notificationId = stateInfo.getNotificationId();
					ScheduleTaskManager.getInstance(context).cancel(notificationId);
					ScheduleTaskManager.getInstance(context).schedule(notificationId, remindDelay, true,
							new ScheduleTaskManager.TaskListener() {
								@Override
								public void onTimeUp() {
									AppActivateNotifier.getInstance(context).notifyActivate(stateInfo.packageName);
									stateInfo.remindCount++;
									TokenCoinProvider.updateInfo(context, stateInfo);
								}
							});
				}
			}
			startActivateCheck(stateInfo);
		}
	}

	private void startActivateCheck(AppActivateInfo stateInfo) {
		// The record is passed as the tag so onAppActivated and onAppNotActivated receive it back.
		activationTracker.startCheck(stateInfo.packageName, stateInfo.getActivateCheckTime(), this, stateInfo);
	}

	/**
	 * Stores true under "require_init_on_create" whenever any record is held in memory.
	 */
	private void saveInitFlag() {
		boolean hasStateInfos = stateInfos != null && stateInfos.size() > 0;
		SharePreferenceManager.getInstance(context).getPrefs().putBoolean("require_init_on_create", hasStateInfos);
	}

	/**
	 * True when nothing is stored for the package; onAppActivated stores "true", so activated
	 * packages return false.
	 */
	public boolean isPackageNotBlocked(String packageName) {
		return packageDatabase.get(packageName) == null;
	}
}
