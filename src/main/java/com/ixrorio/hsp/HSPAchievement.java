/*
 * Models one achievement and wraps the server calls for achievements. Each static method fills a
 * request header through MashupMessageUtil, sets the game and member numbers and sends the request
 * with a UI response handler. That handler decodes the answer and calls the caller's callback. A
 * transport failure, or a nonzero status in the decoded header, reaches the callback as an error
 * result with zero or null data. loadAchievements builds instances by copying each AchieveItem,
 * and those instances then fetch their icons through HSPImageService. reportAchievement may record
 * a success in HSPAchievedCache, or queue a failed ID in FailedDataCacheManager and report
 * success.
 */
package com.ixrorio.hsp;

import android.graphics.Bitmap;

import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAchieveItemList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetAchieveTotal;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AchieveItem;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveItemList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetAchieveTotal;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing achievement task milestone
 *
 */

public final class HSPAchievement {
	/**
	 * Tag passed to every Log call in this class.
	 */
	private static final String TAG = "HSPAchievement";
	/**
	 * These fields are filled one to one from an AchieveItem in loadAchievements; in this class
	 * they are only read afterwards, by the getters, toString and the icon downloads.
	 */
	protected String mAchievementID;
	protected String mTitle;
	protected String mDetail;
	protected int mScore;
	protected String mAchievedIconURL;
	protected String mUnachievedIconURL;
	protected boolean mIsAchieved;

	/**
	 * Protected, so outside callers cannot build an achievement; until set, the fields keep their
	 * defaults of null, 0 and false.
	 */
	protected HSPAchievement() {}

	/**
	 * Receives the achieved total score and count; on any failure both are 0 and the result
	 * carries the error.
	 */
	public interface HSPLoadAchievedInfoCB {
		public void onAchievedInfoLoad(int score, int count, HSPResult result);
	}
	/**
	 * On failure the list is null and all four totals are 0.
	 */
	public interface HSPLoadAchievementsCB {
		public void onAchievementsLoad(List<HSPAchievement> list, int totalScore, int totalCount, int achievedScore,
				int achievedCount, HSPResult result);
	}
	/**
	 * Inquiry Achieved Information
	 * @param gameNo game number to inquire
	 * @param memberNo Member number to inquire
	 * @param callback callback to receive HSPAchievement.HSPLoadAchievedInfoCB
	 */

	public static void loadAchievedInfo(final int gameNo, final long memberNo, final HSPAchievement.HSPLoadAchievedInfoCB callback) {
		Log.i(TAG, "loadAchievedInfo(gameNo=" + gameNo + ",memberNo=" + memberNo + ")");
		// With a null callback the request is still sent, but the answer is neither decoded nor
		// reported.
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object req, HSPResult res, byte[] data) {
				if(callback != null){
					if (res.isSuccess()) {				
						AnsGetAchieveTotal ansGetAchieveTotal = new AnsGetAchieveTotal();
						MashupMessageUtil.load(ansGetAchieveTotal, data);
						// Status 0 means the server accepted the request; any other status is
						// turned into a MASHUP result with that code, and the totals are reported
						// as 0.
						if(ansGetAchieveTotal.header.status == 0) {
							callback.onAchievedInfoLoad(ansGetAchieveTotal.achievedTotalScore, ansGetAchieveTotal.achievedTotalCount, res);							
						}else{
							callback.onAchievedInfoLoad(0, 0, HSPResult.getResult("MASHUP", ansGetAchieveTotal.header.status));
						}
					}else{
						callback.onAchievedInfoLoad(0, 0, res);
					}
				}
			}
		};

		ReqGetAchieveTotal reqGetAchieveTotal = new ReqGetAchieveTotal();
		// The header is prepared before the body fields are set and before the request is sent.
		MashupMessageUtil.makeHeader(reqGetAchieveTotal.header);
		reqGetAchieveTotal.gameNo = gameNo;
		reqGetAchieveTotal.memberNo = memberNo;
		MashupMessageUtil.request(reqGetAchieveTotal, uiResHandler);
	}
	public static void loadAchievements(final int gameNo, final long memberNo, final HSPAchievement.HSPLoadAchievementsCB callback){
		Log.i(TAG, "loadAchievements(gameNo=" + gameNo + ",memberNo=" + memberNo + ")");

		final HSPAchievementCache achieventCacheDb = HSPAchievementCache.getInstance(ResourceUtil.getContext());
		final HSPAchievedCache achievedCacheDb = HSPAchievedCache.getInstance(ResourceUtil.getContext());

		// Builds the achievement list and its four totals in a single pass over the decoded items.
		HSPUiResHandler uiResHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object req, HSPResult res, byte[] data) {
				if (callback != null) {
					if (res.isSuccess()) {
						AnsGetAchieveItemList ansGetAchieveItemList = new AnsGetAchieveItemList();
						MashupMessageUtil.load(ansGetAchieveItemList, data);
						if (ansGetAchieveItemList.header.status == 0) {
							// The totals are summed from the items, not read from the server. For
							// example, scores 10 (achieved), 20 and 5 (achieved) give totalScore
							// 35, totalCount 3, achievedScore 15 and achievedCount 2.
							int totalScore = 0, totalCount = 0, achievedScore = 0, achievedCount = 0;
							List<HSPAchievement> ret = new ArrayList<HSPAchievement>();
							List<String> achievedIconURLList = new ArrayList<String>();
							List<String> unachievedIconURLList = new ArrayList<String>();
							// Items come back as plain Objects, and each one is cast to
							// AchieveItem where it is read.
							for(Object item : ansGetAchieveItemList.achieveItemList){
								HSPAchievement achievement = new HSPAchievement();
								achievement.mAchievementID = ((AchieveItem) item).achieveId;
								achievement.mTitle = ((AchieveItem) item).achieveName;
								achievement.mDetail = ((AchieveItem) item).achieveDetailName;
								achievement.mScore = ((AchieveItem) item).achieveScore;
								achievement.mAchievedIconURL = ((AchieveItem) item).achievedIconUrl;
								achievement.mUnachievedIconURL = ((AchieveItem) item).unachievedIconUrl;
								achievement.mIsAchieved = ((AchieveItem) item).achieved;
								Log.d(TAG, "insert :: memno : " + memberNo + "  mIsAchieved : " + achievement.mIsAchieved);
								
								totalScore += ((AchieveItem) item).achieveScore;
								totalCount++;
								// Only achieved items add to the achieved score and count, so
								// achievedScore never exceeds totalScore when scores are not
								// negative.
								if(((AchieveItem) item).achieved) {
									achievedScore+=((AchieveItem) item).achieveScore;
									achievedCount++;
								}
								ret.add(achievement);
							}
							// An empty item list still reaches here, giving an empty list and zero
							// totals, not null; null is reserved for the failure paths below.
							callback.onAchievementsLoad(ret, totalScore, totalCount, achievedScore, achievedCount, res);

						}else{
							callback.onAchievementsLoad(null, 0, 0, 0, 0, HSPResult.getResult("MASHUP", ansGetAchieveItemList.header.status));
						}
					}else{
						callback.onAchievementsLoad(null, 0, 0, 0, 0, res);
					}
				}
			}
		};

		ReqGetAchieveItemList reqGetAchieveItemList = new ReqGetAchieveItemList();
		MashupMessageUtil.makeHeader(reqGetAchieveItemList.header);
		reqGetAchieveItemList.gameNo = gameNo;
		reqGetAchieveItemList.memberNo = memberNo;

		MashupMessageUtil.request(reqGetAchieveItemList, uiResHandler);
	}

	public interface HSPReportAchievementCB {
		public void onAchievementReport(HSPResult res);
	}
	/**
	 * Reports the achievement with the given ID as achieved
	 * @param achievementID ID of the achievement
	 * @param callback callback to receive HSPAchievement.HSPReportAchievementCB
	 */
	public static void reportAchievement(final String achievementID, final HSPReportAchievementCB callback) {
		Log.i(TAG, "reportAchievement(achievementID=" + achievementID + ")");
		// Turns the server answer into one callback result, possibly updating the local caches
		// first.
		HSPUiResHandler handler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object req, HSPResult res, byte[] data) {
				if(callback != null){
					if (res.isSuccess()) {
						AnsSetAchieved ansSetAchieved = new AnsSetAchieved();
						MashupMessageUtil.load(ansSetAchieved, data);
						if(ansSetAchieved.header.status == 0) {
							// The local achieved cache is written only when HSPCacheManager allows
							// cache use at the current time; the callback is made either way.
							if(HSPCacheManager.useCacheData(System.currentTimeMillis())) {
								HSPAchievedCache achievedCacheDb = HSPAchievedCache.getInstance(ResourceUtil.getContext());
								// The cache row uses the game and member numbers held by HSPCore,
								// the same ones put in the request.
								achievedCacheDb.insert(achievementID, HSPCore.getInstance().getGameNo(), HSPCore.getInstance().getMemberNo(), true);
							}
							callback.onAchievementReport(res);
						}else{
							// When resending failed data is enabled, statuses 4097 and 4098 are
							// not reported as errors. Every other nonzero status is still reported
							// with its own code.
							if(HSPCore.getInstance().getConfiguration().isResendFailedData()) {
								// Codes 4097 and 4098 are queued for resending and reported as success
								if(ansSetAchieved.header.status == 4097 || ansSetAchieved.header.status == 4098 ) {
									FailedDataCacheManager.addAchievementID(achievementID);
									callback.onAchievementReport(HSPResult.getSuccessResult("MASHUP"));
								}else{
									callback.onAchievementReport(HSPResult.getResult("MASHUP", ansSetAchieved.header.status));
								}
							}else{
								callback.onAchievementReport(HSPResult.getResult("MASHUP", ansSetAchieved.header.status));
							}
						}
					}else{
						// Transport-level failures follow the same resend rule, but test
						// res.getCode() in place of the header status.
						if(HSPCore.getInstance().getConfiguration().isResendFailedData()) {
							if(res.getCode() == 4097 || res.getCode() == 4098 ) {
								FailedDataCacheManager.addAchievementID(achievementID);
								callback.onAchievementReport(HSPResult.getSuccessResult("MASHUP"));
							}else{
								callback.onAchievementReport(res);
							}
						}else{
							callback.onAchievementReport(res);
						}
					}
				}
			}
		};

		ReqSetAchieved reqSetAchieved = new ReqSetAchieved();
		MashupMessageUtil.makeHeader(reqSetAchieved.header);
		// Unlike the loaders, the game and member numbers come from HSPCore, so that state must
		// already be set before reporting.
		reqSetAchieved.gameNo = HSPCore.getInstance().getGameNo();
		reqSetAchieved.memberNo = HSPCore.getInstance().getMemberNo();	
		reqSetAchieved.achieveId = achievementID;
		MashupMessageUtil.request(reqSetAchieved, handler);
	}

	public interface HSPDownloadAchievedIconCB {
		public void onIconDownload (Bitmap bitmap, HSPResult res);
	}
	/**
	 * Download Achievement Icon
	 *
	 */

	public void downloadAchievedIcon(final HSPDownloadAchievedIconCB callback){
		Log.i(TAG, "downloadAchievedIcon()");

		// Maps the HTTP result of the icon download to a bitmap and a result for the caller.
		HSPUiHttpResHandler uiHttpResHandler = new HSPUiHttpResHandler() {

			@Override
			public void onReceive(Object req, HSPResult res, int httpStatus , Object obj) {
				if(callback != null) {
					if(res.isSuccess()){
						// On success the downloaded object is cast to Bitmap and passed on with a
						// fresh ICONSERVICE success result.
						callback.onIconDownload((Bitmap) obj, HSPResult.getSuccessResult("ICONSERVICE"));
					}else{
						// A 404 counts as success with a null bitmap, so a caller must check the
						// bitmap for null even when the result is a success.
						if(httpStatus == 404) {
							callback.onIconDownload(null, HSPResult.getSuccessResult("ICONSERVICE"));
						}else{
							callback.onIconDownload(null, HSPResult.getResult("ICONSERVICE", res.getCode()));
						}
					}
				}
			}
		};

		// Uses the URL copied in by loadAchievements; on an instance whose URL was never set, the
		// null URL is passed straight to the image service.
		HSPImageService.downloadIcon(mAchievedIconURL, uiHttpResHandler);
	}

	public interface HSPDownloadUnachievedIconCB {
		public void onIconDownload (Bitmap bitmap, HSPResult res);
	}
	/**
	 * Download Unachieved Achievement Icon
	 *
	 */

	public void downloadUnachievedIcon(final HSPDownloadUnachievedIconCB callback){
		Log.i(TAG, "downloadUnachievedIcon()");

		// Same mapping as downloadAchievedIcon: success passes the bitmap, 404 gives success with
		// null, and anything else gives an ICONSERVICE error with the response code.
		HSPUiHttpResHandler uiHttpResHandler = new HSPUiHttpResHandler() {

			@Override
			public void onReceive(Object req, HSPResult res, int httpStatus , Object obj) {
				if(callback != null) {
					if(res.isSuccess()){
						callback.onIconDownload((Bitmap) obj, HSPResult.getSuccessResult("ICONSERVICE"));
					}else{
						if(httpStatus == 404) {
							callback.onIconDownload(null, HSPResult.getSuccessResult("ICONSERVICE"));
						}else{
							callback.onIconDownload(null, HSPResult.getResult("ICONSERVICE", res.getCode()));
						}
					}
				}
			}
		};

		// Fetches the icon shown while the achievement is not yet achieved.
		HSPImageService.downloadIcon(mUnachievedIconURL, uiHttpResHandler);
	}

	/**
	 * return achieved icon URL
	 * @return String
	 */
	public String getAchievedIconURL() {
		return mAchievedIconURL;
	}
	/**
	 * return achievement id
	 * @return String
	 */
	public String getAchievementID() {
		return mAchievementID;
	}

	/**
	 * Details
	 * @return String
	 */
	public String getDetail() {
		return mDetail;
	}

	/**
	 * return points
	 * @return int
	 */
	public int getScore() {
		return mScore;
	}

	/**
	 * return title
	 * @return String
	 */
	public String getTitle() {
		return mTitle;
	}
	/**
	 * return unachieved iconurl
	 * @return String
	 */
	public String getUnachievedIconURL() {
		return mUnachievedIconURL;
	}

	/**
	 * return if the achievement got achieved
	 * @return boolean
	 */
	public boolean isAchieved() {
		// Reflects the achieved flag from the time the list was loaded; a later reportAchievement
		// does not change it on existing instances.
		return mIsAchieved;
	}


	@Override
	public String toString() {
		// Lists every field in declaration order, which is useful in debug logs.
		return "HSPAchievement [AchievementID=" + mAchievementID + ", Title=" + mTitle + ", Detail="
		+ mDetail + ", Score=" + mScore + ", AchievedIconURL=" + mAchievedIconURL + ", UnachievedIconURL="
		+ mUnachievedIconURL + ", IsAchieved=" + mIsAchieved + "]";
	}
}
