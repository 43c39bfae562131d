package com.ixrorio.hsp;

import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain.HSPServiceDomainPermission;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.xdr.hsp13.request.RankingKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetFriendRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameMateRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingInfoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMember;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListByRankingKey2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRankingListNearMember2;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScore;
import com.ixrorio.hsp.xdr.hsp13.response.RankingInfo;
import com.ixrorio.hsp.xdr.hsp13.response.RankingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The HSPRanking class provides the APIs that set attributes of the ranking information.<br>
 *   The user or game server can query to HSP server and retrieve the ranking information.<br>
 */
public final class HSPRanking {
    private static final String TAG = "HSPRanking";
    
	/**
	 * Enumeration of ranking period types.
	 */
	public enum HSPRankingPeriod {
	    /**
	     * value is the byte sent to and received from the server as rankingPeriod (the character
	     * shown beside it). order fixes the sort order of a ranking's periods, from DAILY 0 up to
	     * TOTAL 3.
	     */
	    HSP_RANKINGPERIOD_DAILY((byte) 68, 0), // 'D'
		HSP_RANKINGPERIOD_WEEKLY((byte) 87, 1), // 'W'
		HSP_RANKINGPERIOD_MONTHLY((byte) 77, 2), // 'M'
		HSP_RANKINGPERIOD_TOTAL((byte) 84, 3); // 'T'

		private final byte value;
		private final int order;
		HSPRankingPeriod(byte value, int order) {
			this.value = value;
			this.order = order;
		}

		private byte getValue() {
			return value;
		}
	}

	/**
	 * Enumeration of ranking scope.
	 */
	public enum HSPRankingScope {
		HSP_RANKINGSCOPE_ALL,
		HSP_RANKINGSCOPE_FRIEND,
		HSP_RANKINGSCOPE_GAMEMATE
	}

	/**
	 * A pair of ranking factor and ranking period.
	 */
	public static class HSPRankingKey {
		private int mFactor;
		private HSPRankingPeriod mPeriod;

		private HSPRankingKey() {
		}

		/**
		 * Nothing is validated here; a null period only fails later, when a query reads its value.
		 */
		public static HSPRankingKey getRankingKey(int factor, HSPRankingPeriod period) {
			HSPRankingKey key = new HSPRankingKey();
			key.mFactor = factor;
			key.mPeriod = period;
			return key;
		}

		public int getFactor() {
			return mFactor;
		}

		public HSPRankingPeriod getPeriod() {
			return mPeriod;
		}
	}

    public interface HSPLoadRankingsCB {
		void onRankingsLoad(List<HSPRanking> rankingList, int defaultFactor, HSPRankingPeriod defaultPeriod, HSPResult result);
	}

	public interface HSPLoadRankingCB {
		void onRankingLoad(HSPRanking ranking, HSPResult result);
	}

	public interface HSPQueryScoresCB {
  	    void onScoresReceive(List<HSPScore> scores, HSPResult result);
	}

	public interface HSPQueryScoresAroundMemberNoCB {
		void onScoresReceive(List<HSPScore> scores, HSPResult result);
	}

	public interface HSPQueryScoresByScopeCB {
		void onScoresReceive(HSPScore myScore, List<HSPScore> scoreList, HSPResult result);
	}

	public interface HSPReportRankingCB {
		void onRankingReport(HSPResult result);
	}

	protected int mFactor, mGameNo;
	protected String mName;
	protected List<HSPRankingPeriod> mPeriods;
	protected String mUnit;
	protected Map<HSPRankingPeriod, String> mReservedMap;

	/**
	 * The collections are created empty so the loaders can add periods directly. LinkedHashMap
	 * keeps reserved entries in insertion order for toString.
	 */
	protected HSPRanking() {
		mPeriods = new ArrayList<HSPRankingPeriod> ();
		mReservedMap = new LinkedHashMap<HSPRankingPeriod, String> ();
	}

	/**
     * Returns the ranking factor code.
     * @return The ranking factor code.
     */
    public int getFactor() {
        return mFactor;
    }

	/**
     * Returns the ranking name.
     * @return The ranking name
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns the ranking periods.
     * @return The ranking periods. See HSPRankingPeriod class.
     */
    public List<HSPRankingPeriod> getPeriods() {
        // The returned list is the internal one, so changes a caller makes show up in this
        // ranking.
        return mPeriods;
    }

    /**
     * Returns the reset time.
     * @return Always null.
     * @deprecated use {@link #getResetDate(HSPRankingPeriod)}
     */
    @Deprecated
    public Date getResetTime() {
        // Kept only for compatibility; use getResetDate with a period, which reads the reset time
        // from that period's reserved JSON.
        return null;
    }

    /**
     * Returns the reset date of the target period.
     * @param period The ranking period.
     * @return The reset date of the target period. If there is no reset date, then returnes null.
     */
    public Date getResetDate(HSPRankingPeriod period) {
        // A period this ranking does not have yields a null reserved value and therefore a null
        // date.
        String reserved = mReservedMap.get(period);
        return getResetTime(reserved);
    }

	/**
     * Returns the ranking unit.
     * @return The ranking unit.
     */
    public String getUnit() {
        return mUnit;
    }


    /**
     * Queries the ranking data around a member to HSP server.
     * @param memberNo The target memberNo you want query.
     * @param period The HSPRankingPeriod object.
     * @param past Whether the previous period is queried.
     * @param upCount The count of upper rank you want to see.
     * @param downCount The count of lower rank you want to see.
     * @param cb The HSPQueryScoresAroundMemberNoCB object.
     */
	private void queryScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, boolean past, int upCount, int downCount,
			final HSPQueryScoresAroundMemberNoCB cb) {
	    Log.i(TAG , "queryScoresAroundMemberNo(memberNo=" + memberNo + ",period=" + period.getValue() + ",upCount=" + upCount + ",downCount=" + downCount + ")");
		final HSPUiResHandler hspHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestTag, HSPResult res, byte[] resData) {
			    if (cb != null) {
			        if (res.isSuccess()) {
			            AnsGetRankingListNearMember2 ansMsg = new AnsGetRankingListNearMember2();
			            MashupMessageUtil.load(ansMsg, resData);
			            // Status 458763 is treated like 0 here, so the list is delivered, possibly
			            // empty, instead of an error.
			            if (ansMsg.header.status == 0 || ansMsg.header.status == 458763) {
			                List<HSPScore> resultList = new ArrayList<HSPScore>();
			                for (RankingItem item : ansMsg.rankingList) {
			                    HSPScore member = new HSPScore(item.rankingScore, item.rankingGrade, item.rankChanged,
			                            item.profile.memberNo, item.rankingExtra);
			                    resultList.add(member);
			                }
			                cb.onScoresReceive(resultList, res);
			            } else {
			                res = HSPResult.getResult("MASHUP", ansMsg.header.status);
			                cb.onScoresReceive(null, res);
			                if (HSPServiceDomainPermission.sendNeloBi()) {
			                    HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
			                        Integer.toString(ansMsg.header.status));
			                } 
			            }
			        } else {
			            cb.onScoresReceive(null, res);
			            if (HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                Integer.toString(res.getCode()));
                        }
			        }
			    }
			}
		};

		ReqGetRankingListNearMember2 xdrReq = new ReqGetRankingListNearMember2();
		MashupMessageUtil.makeHeader(xdrReq.header);
		xdrReq.requesterMemberNo = HSPCore.getInstance().getMemberNo();
		xdrReq.memberNo = memberNo;
		xdrReq.gameNo = mGameNo;
		xdrReq.rankingKey.rankingFactor = mFactor;
		xdrReq.rankingKey.rankingPeriod = period.getValue();
		xdrReq.past = past;
		xdrReq.up = upCount;
		xdrReq.down = downCount;
		MashupMessageUtil.request(xdrReq, hspHandler);
	}

	/**
     * Queries the ranking data by scope(all, friend, gamemate).
     * @param scope The scope(all, friend, gamemate).
     * @param period The HSPRankingPeriod object.
     * @param past Whether the previous period is queried.
     * @param offset The start point of the index in queried list.
     * @param count The count of rankings.
     * @param cb The HSPQueryScoresByScopeCB object.
     */
	private void queryScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, boolean past, final int offset, final int count,
			final HSPQueryScoresByScopeCB cb) {
		Log.i(TAG, "queryScoresByScope(scope=" + scope + ",period=" + period.getValue() + ",index=" + offset + ",count=" + count + ")");
		// For ALL scope, two requests go out together: a near-member query for the current member
		// with up and down set to 0, which returns only the member's own entry, and a page of the
		// full list. QueryScoresByAllHandler joins the two answers.
		if (scope == HSPRankingScope.HSP_RANKINGSCOPE_ALL) {
			QueryScoresByAllHandler allHandler = new QueryScoresByAllHandler(cb);

			{
				ReqGetRankingListNearMember2 xdrReq = new ReqGetRankingListNearMember2();
				MashupMessageUtil.makeHeader(xdrReq.header);
				xdrReq.requesterMemberNo = HSPCore.getInstance().getMemberNo();
				xdrReq.memberNo = HSPCore.getInstance().getMemberNo();
				xdrReq.gameNo = mGameNo;
				xdrReq.rankingKey.rankingFactor = mFactor;
				xdrReq.rankingKey.rankingPeriod = period.getValue();
				xdrReq.past = past;
				// up and down set to 0 limit the near-member result to the member's own entry,
				// which becomes myScore.
				xdrReq.up = 0;
				xdrReq.down = 0;
				MashupMessageUtil.request(Integer.valueOf(1), xdrReq, allHandler);
			}

			{
				ReqGetRankingListByRankingKey2 xdrReq = new ReqGetRankingListByRankingKey2();
				MashupMessageUtil.makeHeader(xdrReq.header);
				xdrReq.requesterMemberNo = HSPCore.getInstance().getMemberNo();
				xdrReq.gameNo = mGameNo;
				xdrReq.rankingKey.rankingFactor = mFactor;
				xdrReq.rankingKey.rankingPeriod = period.getValue();
				xdrReq.past = past;
				xdrReq.offset = offset;
				xdrReq.count = count;
				MashupMessageUtil.request(Integer.valueOf(2), xdrReq, allHandler);
			}

		} else if (scope == HSPRankingScope.HSP_RANKINGSCOPE_FRIEND) {
			final HSPUiResHandler hspHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object requestTag, HSPResult res,	byte[] resData) {
				    if (cb != null) {
				        if (res.isSuccess()) {
				            AnsGetFriendRankingListByRankingKey2 ansMsg = new AnsGetFriendRankingListByRankingKey2();
				            MashupMessageUtil.load(ansMsg, resData);
				            if (ansMsg.header.status == 0) {
				                // memberRanking is read without a null check; the server is
				                // expected to always include it when status is 0.
				                HSPScore me = new HSPScore(ansMsg.memberRanking.rankingScore, ansMsg.memberRanking.rankingGrade,
				                        ansMsg.memberRanking.rankChanged, ansMsg.memberRanking.profile.memberNo, ansMsg.memberRanking.rankingExtra);

				                List<HSPScore> resultList = new ArrayList<HSPScore>();

				                for (RankingItem item : ansMsg.rankingList) {
				                    HSPScore score = new HSPScore(item.rankingScore, item.rankingGrade,
				                            item.rankChanged, item.profile.memberNo, item.rankingExtra);
				                    resultList.add(score);
				                }

				                cb.onScoresReceive(me, resultList, res);

				            } else {
							    cb.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
							    if (HSPServiceDomainPermission.sendNeloBi()) {
		                            HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
		                                Integer.toString(ansMsg.header.status));
		                        }
							}
				        } else {
				        	cb.onScoresReceive(null, null, res);
				        	if (HSPServiceDomainPermission.sendNeloBi()) {
	                            HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
	                                Integer.toString(res.getCode()));
	                        }
				        }
				    }
				}
			};

			ReqGetFriendRankingListByRankingKey2 xdrReq = new ReqGetFriendRankingListByRankingKey2();
			MashupMessageUtil.makeHeader(xdrReq.header);
			xdrReq.memberNo = HSPCore.getInstance().getMemberNo();
			xdrReq.gameNo = mGameNo;
			xdrReq.rankingKey.rankingFactor = mFactor;
			xdrReq.rankingKey.rankingPeriod = period.getValue();
			xdrReq.past = past;
			xdrReq.offset = offset;
			xdrReq.count = count;
			
			MashupMessageUtil.request(xdrReq, hspHandler);

		} else if (scope == HSPRankingScope.HSP_RANKINGSCOPE_GAMEMATE) {

			final HSPUiResHandler hspHandler = new HSPUiResHandler() {
				@Override
				public void onReceive(Object requestTag, HSPResult res,	byte[] resData) {
				    if (cb != null) {
						if (res.isSuccess()) {
							AnsGetGameMateRankingListByRankingKey2 ansMsg = new AnsGetGameMateRankingListByRankingKey2();
							MashupMessageUtil.load(ansMsg, resData);
							if (ansMsg.header.status == 0) {
								HSPScore me = new HSPScore(ansMsg.memberRanking.rankingScore, ansMsg.memberRanking.rankingGrade,
		                                ansMsg.memberRanking.rankChanged, ansMsg.memberRanking.profile.memberNo, ansMsg.memberRanking.rankingExtra);
								List<HSPScore> resultList = new ArrayList<HSPScore>();

								for ( RankingItem item : ansMsg.rankingList ) {
									HSPScore score = new HSPScore(item.rankingScore,
											item.rankingGrade, item.rankChanged, item.profile.memberNo, item.rankingExtra);
									resultList.add( score );
								}
		                        cb.onScoresReceive(me, resultList, res);
							} else {
								cb.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
								if (HSPServiceDomainPermission.sendNeloBi()) {
	                                HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
	                                    Integer.toString(ansMsg.header.status));
	                            }
							}
						} else {
							cb.onScoresReceive(null, null, res);
							if (HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(res.getCode()));
                            }
						}
				    }
				}
			};

			ReqGetGameMateRankingListByRankingKey2 xdrReq = new ReqGetGameMateRankingListByRankingKey2();
			MashupMessageUtil.makeHeader(xdrReq.header);
			xdrReq.memberNo = HSPCore.getInstance().getMemberNo();
			xdrReq.gameNo = mGameNo;
			xdrReq.rankingKey.rankingFactor = mFactor;
			xdrReq.rankingKey.rankingPeriod = period.getValue();
			xdrReq.past = past;
			xdrReq.offset = offset;
			xdrReq.count = count;

			MashupMessageUtil.request(xdrReq, hspHandler);
		}
	}

	/**
     * Queries the list of ranking data for a member on a numbers to HSP server.
     * @param memberNoList The list of target ranking member numbers
     *        you want query.
     * @param period The HSPRankingPeriod object.
     * @param past Whether the previous period is queried.
     * @param offset The start point of the index in queried list.
     * @param count The count of rankings.
     * @param cb The HSPQueryScoresByScopeCB object.
     */
	private void queryScoresByScopeInMembers(List<Long> memberNoList, HSPRankingPeriod period, boolean past, int offset, int count,
			final HSPQueryScoresByScopeCB cb) {
		final HSPUiResHandler hspHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestTag, HSPResult res, byte[] resData) {
			    if (cb != null) {
			        if (res.isSuccess()) {
			            AnsGetRankingListByMemberNoList ansMsg = new AnsGetRankingListByMemberNoList();
			            MashupMessageUtil.load(ansMsg, resData);
			            if (ansMsg.header.status == 0) {
			                HSPScore myScore = new HSPScore(ansMsg.targetMemberRanking.rankingScore,
			                        ansMsg.targetMemberRanking.rankingGrade,
			                        ansMsg.targetMemberRanking.rankChanged,
			                        ansMsg.targetMemberRanking.profile.memberNo,
			                        ansMsg.targetMemberRanking.rankingExtra);
			                List<HSPScore> scores = new ArrayList<HSPScore>();
			                for ( RankingItem item : ansMsg.rankingList ) {
			                    HSPScore score = new HSPScore(item.rankingScore,
			                            item.rankingGrade, item.rankChanged, item.profile.memberNo, item.rankingExtra);
			                    scores.add( score );
			                }
			                cb.onScoresReceive(myScore, scores, res);
			            } else {
			                cb.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg.header.status));
			                if (HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(ansMsg.header.status));
                            }
			            }
			        } else {
			        	cb.onScoresReceive(null, null, res);
			        	if (HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                Integer.toString(res.getCode()));
                        }
			        }
			    }
			}
		};

		ReqGetRankingListByMemberNoList xdrReq = new ReqGetRankingListByMemberNoList();
		MashupMessageUtil.makeHeader(xdrReq.header);
		// The current member is always the target, so myScore in the callback is the caller's own
		// entry and not an entry from memberNoList.
		xdrReq.targetMemberNo = HSPCore.getInstance().getMemberNo();
		// memberNoList must be non-null, because addAll on null throws before any request is sent.
		xdrReq.memberNoList.addAll(memberNoList);
		xdrReq.gameNo = mGameNo;
		xdrReq.rankingKey.rankingFactor = mFactor;
		xdrReq.rankingKey.rankingPeriod = period.getValue();
		xdrReq.past = past;
		xdrReq.offset = offset;
		xdrReq.count = count;
		
		MashupMessageUtil.request(xdrReq, hspHandler);

	}

	/**
     * Queries a previous rankings around ranking data for a member on the numbers around to HSP server.
     * @param memberNo The target memberNo you want query.
     * @param period The HSPRankingPeriod object.
     * @param upCount The count of upper rank you want to see.
     * @param downCount The count of lower rank you want to see.
     * @param cb The HSPQueryScoresAroundMemberNoCB object.
     */
	public void queryPreviousScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, int upCount, int downCount,
			HSPQueryScoresAroundMemberNoCB cb) {
		queryScoresAroundMemberNo(memberNo, period, true, upCount, downCount, cb);
	}

	/**
	 * Queries a previous ranking data by scope(all, friend, gamemate) to HSP server.
	 * 
	 * @param scope
	 *            The scope(all, friend, gamemate).
	 * @param period
	 *            The HSPRankingPeriod object.
	 * @param offset
	 *            The start point of the index in queried list.
	 * @param count
	 *            The count of rankings.
	 * @param cb
	 *            The HSPQueryScoresByScopeCB object.
	 */
	public void queryPreviousScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, int offset, int count,
			HSPQueryScoresByScopeCB cb) {
		queryScoresByScope(scope, period, true, offset, count, cb);
	}

	/**
     * Reports the rankings of HSP server.
     * @param score The value of score will be reported to HSP server.
     * @param rankingFactor The ranking factor code.
     * @param extraData The extra data about rankings.
     * @param cb The HSPReportRankingCB object.
     */
	public static void reportRankingScore(double score, int rankingFactor, String extraData, final HSPReportRankingCB cb) {
        Log.i(TAG, "reportRankingScore(score=" + score + ",factor=" + rankingFactor + "extraData=" + extraData + ")");
        final HSPUiResHandler hspHandler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object requestTag, HSPResult res, byte[] resData) {                
                if (cb == null && HSPCore.getInstance().getConfiguration().isResendFailedData()) {
                    int code = res.getCode();
                    if (res.isSuccess()) {
                        AnsSetRankingScore ans = new AnsSetRankingScore();
                        MashupMessageUtil.load(ans, resData);
                        code = ans.header.status;
                    }
                    if (code == 4097 || code == 4098) {
                        FailedDataCacheManager.addRankingScore(score, rankingFactor, extraData);
                    }
                }
                // With a null callback only the resend caching above is done, because the rest of
                // the response handling sits under this check.
                if (cb != null) {
                    if (res.isSuccess()) {
                        AnsSetRankingScore ansMsg = new AnsSetRankingScore();
                        MashupMessageUtil.load(ansMsg, resData);
                        if (ansMsg.header.status == 0) {
                            cb.onRankingReport(res);
                        } else {
                            if (HSPCore.getInstance().getConfiguration().isResendFailedData()) {
                                // With resending enabled, statuses 4097 and 4098 cause the score
                                // to be cached in FailedDataCacheManager and the caller is told it
                                // succeeded. Any other status is reported as a failure.
                                if (ansMsg.header.status == 4097 || ansMsg.header.status == 4098) {
                                    FailedDataCacheManager.addRankingScore(score, rankingFactor, extraData);
                                    cb.onRankingReport(HSPResult.getSuccessResult("MASHUP"));
                                } else {
                                    cb.onRankingReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                                    if (HSPServiceDomainPermission.sendNeloBi()) {
                                        HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_POST_RANK_FAILED",
                                            Integer.toString(ansMsg.header.status));
                                    }
                                }
                            } else {
                                cb.onRankingReport(HSPResult.getResult("MASHUP", ansMsg.header.status));
                                if (HSPServiceDomainPermission.sendNeloBi()) {
                                    // This branch reports res.getCode() even though the failure
                                    // being reported is ansMsg.header.status; res itself was
                                    // successful here.
                                    HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_POST_RANK_FAILED",
                                        Integer.toString(res.getCode()));
                                }
                            }
                        }
                    } else {
                        if (HSPCore.getInstance().getConfiguration().isResendFailedData()) {
                            // network failure or timeout: keep the score to be resent later
                            if (res.getCode() == 4097 || res.getCode() == 4098) {
                                FailedDataCacheManager.addRankingScore(score, rankingFactor, extraData);
                                cb.onRankingReport(HSPResult.getSuccessResult("MASHUP"));
                            } else {
                                cb.onRankingReport(res);
                                if (HSPServiceDomainPermission.sendNeloBi()) {
                                    HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_POST_RANK_FAILED",
                                        Integer.toString(res.getCode()));
                                }
                            }
                        } else {
                            cb.onRankingReport(res);
                            if (HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_POST_RANK_FAILED",
                                    Integer.toString(res.getCode()));
                            }
                        }
                    }
                }
            }
        };

        ReqSetRankingScore xdrReq = new ReqSetRankingScore();
        MashupMessageUtil.makeHeader(xdrReq.header);
        xdrReq.memberNo = HSPCore.getInstance().getMemberNo();
        // The game number comes from HSPCore and not from a ranking instance, which is why this
        // method is static.
        xdrReq.gameNo = HSPCore.getInstance().getGameNo();
        xdrReq.rankingFactor = rankingFactor;
        xdrReq.rankingScore = score;
        xdrReq.rankingExtra = extraData;
        
        MashupMessageUtil.request(xdrReq, hspHandler);
    }

	/**
     * Queries the current ranking data around a member to HSP server.
     * @param memberNo The target memberNo you want query.
     * @param period The HSPRankingPeriod object.
     * @param upCount The count of upper rank you want to see.
     * @param downCount The count of lower rank you want to see.
     * @param cb The HSPQueryScoresAroundMemberNoCB object.
     */
	public void queryScoresAroundMemberNo(long memberNo, HSPRankingPeriod period, int upCount, int downCount,
			HSPQueryScoresAroundMemberNoCB cb) {
		queryScoresAroundMemberNo(memberNo, period, false, upCount, downCount, cb);
	}

	/**
	 * Queries the current ranking data by scope ( all, friend, gamemate ) to HSP
	 * server.
	 * 
	 * @param scope
	 *            The scope ( all, friend, gamemate ).
	 * @param period
	 *            The HSPRankingPeriod object.
	 * @param offset
	 *            The start point of the index in queried list.
	 * @param count
	 *            The count of rankings.
	 * @param cb
	 *            The HSPQueryScoresByScopeCB object.
	 */	
	public void queryScoresByScope(HSPRankingScope scope, HSPRankingPeriod period, int offset, int count,
			HSPQueryScoresByScopeCB cb) {
		queryScoresByScope(scope, period, false, offset, count, cb);
	}

	/**
     * Queries the current list of ranking data for a member on a numbers to HSP server.
     * @param memberNoList The list of target ranking member numbers you want query.
     * @param period The HSPRankingPeriod object.
     * @param offset The start point of the index in queried list.
     * @param count The count of rankings.
     * @param cb The HSPQueryScoresByScopeCB object.
     */
	public void queryScoresByScopeInMembers(List<Long> memberNoList, HSPRankingPeriod period, int offset, int count,
			HSPQueryScoresByScopeCB cb) {
		queryScoresByScopeInMembers(memberNoList, period, false, offset, count, cb);
	}

	/**
     * Queries a previous list of ranking data for a member on a numbers to HSP server.
     * @param memberNoList The list of target ranking member numbers you want query.
     * @param period The HSPRankingPeriod object.
     * @param offset The start point of the index in queried list.
     * @param count The count of rankings.
     * @param cb The HSPQueryScoresByScopeCB object.
     */
	public void queryPreviousScoresByScopeInMembers(List<Long> memberNoList, HSPRankingPeriod period, int offset, int count,
			HSPQueryScoresByScopeCB cb) {
		queryScoresByScopeInMembers(memberNoList, period, true, offset, count, cb);
	}

	/**
     * Queries the scores of a member for the given ranking keys to HSP server.
     * @param memberNo The target memberNo you want query.
     * @param gameNo The game number.
     * @param keys The ranking keys.
     * @param cb The HSPQueryScoresCB object.
     *
     * <pre>
     *
     * HSPRankingKey rankingKey1 =
     *     HSPRankingKey.getRankingKey( factor, HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL );
     * HSPRankingKey rankingKey2 =
     *     HSPRankingKey.getRankingKey( factor, HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY );
     * HSPRankingKey rankingKey3 =
     *     HSPRankingKey.getRankingKey( factor, HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY );
     * List<HSPRankingKey> list = new ArrayList<HSPRankingKey>();
     * list.add( rankingKey1 );
     * list.add( rankingKey2 );
     * list.add( rankingKey3 );
     * 
     * long memberNo = 100L;
     * HSPRanking.queryScores( memberNo, gameNo, list, new HSPQueryScoresCB() {
     *	   public void onScoresReceive(List<HSPScore> resultList, HSPResult res) {
     *	   }
     * } );
     *
     * </pre>
     */
	public static void queryScores(long memberNo, int gameNo, List<HSPRankingKey> keys, final HSPQueryScoresCB cb) {
		Log.i(TAG, "queryScores(memberNo=" + memberNo + "gameNo=" + gameNo + "rankingKeys=" + keys + ")");
		final HSPUiResHandler hspHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestTag, HSPResult res, byte[] resData) {
				if (cb != null) {
					if (res.isSuccess()) {
						AnsGetRankingListByMember ansMsg = new AnsGetRankingListByMember();
						MashupMessageUtil.load(ansMsg, resData);
						if (ansMsg.header.status == 0) {
							List<HSPScore> resultList = new ArrayList<HSPScore>();
							for (RankingItem item : ansMsg.rankingList) {
								HSPScore member = new HSPScore(item.rankingScore, item.rankingGrade, item.rankChanged,
										item.profile.memberNo, item.rankingExtra);
								resultList.add(member);
							}
			                cb.onScoresReceive(resultList, res);
						} else {
							cb.onScoresReceive(null, HSPResult.getResult("MASHUP", ansMsg.header.status));
							if (HSPServiceDomainPermission.sendNeloBi()) {
		                        HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
		                            Integer.toString(ansMsg.header.status));
		                    }
						}
					} else {
						cb.onScoresReceive(null, res);
						if (HSPServiceDomainPermission.sendNeloBi()) {
	                        HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
	                            Integer.toString(res.getCode()));
	                    }
					}
				}
			}
		};

		ReqGetRankingListByMember xdrReq = new ReqGetRankingListByMember();
		MashupMessageUtil.makeHeader(xdrReq.header);
		xdrReq.requesterMemberNo = HSPCore.getInstance().getMemberNo();
		xdrReq.memberNo = memberNo;
		xdrReq.gameNo = gameNo;
		// Each key must have a non-null period, otherwise getPeriod().getValue() throws while the
		// request is being built.
		for (HSPRankingKey temp : keys) {
			RankingKey key = new RankingKey();
			key.rankingFactor = temp.getFactor();
			key.rankingPeriod = temp.getPeriod().getValue();
			xdrReq.rankingKeyList.add(key);			
		}		
		
		MashupMessageUtil.request(xdrReq, hspHandler);

	}

	/**
     * Gets ranking data with the rankingFactor that you want.
     * @param gameNo The game number.
     * @param rankingFactor The ranking factor code.
     * @param cb The HSPLoadRankingCB object.
     *     
     * <pre>
     * int gameNo = 10000;
     * HSPRanking.loadRanking( gameNo, rankingFactor, new HSPLoadRankingCB() {
     *	   public void onRankingLoad(HSPRanking ranking, HSPResult res) {
     *	       long memberNo = 1L;
     *	       HSPRankingPeriod myPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY;
     *	       ranking.queryScoresAroundMemberNo( memberNo, myPeriod, 3, 3, new HSPQueryScoresAroundMemberNoCB() {
     *				  public void onScoresReceive(List<HSPScore> scores, HSPResult res) {
     *				  }
     *	       });
     *	   }
     * });
     *
     * </pre>
     */
	public static void loadRanking(final int gameNo, final int rankingFactor, final HSPLoadRankingCB cb) {
    	Log.i(TAG, "loadRanking(gameNo=" + gameNo + ",factor=" + rankingFactor + ")");
    	// The cache decision is made once, when the call starts, and the same flag also decides
    	// whether the server answer is written back to the cache.
    	final boolean isUseCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
    	final HSPRankingInfoCache rankingCacheDb = HSPRankingInfoCache.getInstance(ResourceUtil.getContext());
    	
    	HSPUiResHandler hspHandler = new HSPUiResHandler() {
    		@Override
            public void onReceive(Object requestTag, HSPResult res, byte[] resData) {
                if (cb != null) {
                    if (res.isSuccess()) {
                        AnsGetRankingInfoList getRankingInfoList = new AnsGetRankingInfoList();
                        MashupMessageUtil.load(getRankingInfoList, resData);

                        if (getRankingInfoList.header.status == 0) {
                            byte defaultRankingPeriod = getRankingInfoList.defaultRanking.rankingPeriod;
                            int defaultRankingFactor = getRankingInfoList.defaultRanking.rankingFactor;
                            boolean isDefaultRanking = false;

                            // If no entry matches rankingFactor, r stays null and the callback
                            // receives a null ranking together with a successful result.
                            HSPRanking r = null;
                            // Collect every period of the requested ranking factor into one HSPRanking.
                            for (RankingInfo info : getRankingInfoList.rankingInfoList) {
                                if ( info.rankingFactor == rankingFactor ) {
                                    if ( r != null ) {
                                        HSPRankingPeriod rankingPeriod = getRankingPeriod(info.rankingPeriod);
                                        // Unlike convertRankingInfoList2HSPRankingList, this path
                                        // leaves mPeriods in server order and does not sort it.
                                        r.mPeriods.add(rankingPeriod);
                                        r.mReservedMap.put(rankingPeriod, info.reserved);                                        
                                    } else {
                                        r = new HSPRanking();
                                        r.mFactor = info.rankingFactor;
                                        r.mName = info.rankingName;
                                        r.mUnit = info.unitTxt;
                                        r.mGameNo = gameNo;                                        
                                        HSPRankingPeriod rankingPeriod = getRankingPeriod(info.rankingPeriod);
                                        r.mPeriods.add(rankingPeriod);
                                        r.mReservedMap.put(rankingPeriod, info.reserved);                                        
                                    }
                                }
                                // The default flag is worked out for every RankingInfo, not only
                                // those of the requested factor, because every entry is stored in
                                // the cache with its flag.
                                if ( defaultRankingFactor == info.rankingFactor && defaultRankingPeriod == info.rankingPeriod ) {
                                    isDefaultRanking = true;
                                } else {
                                    isDefaultRanking = false;
                                }
                                
                                if ( isUseCache ) {
                                    rankingCacheDb.insert(info, gameNo, isDefaultRanking);
                                }
                            }

                            final HSPRanking ranking = r;
                            // Callback load ranking.
                            cb.onRankingLoad(ranking, res);

                        } else {
                            // error
                        	cb.onRankingLoad(null, HSPResult.getResult("MASHUP", getRankingInfoList.header.status));
                        	if (HSPServiceDomainPermission.sendNeloBi()) {
	                            HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
	                                Integer.toString(getRankingInfoList.header.status));
	                        }
                        }

                    } else {
                        // error
                    	cb.onRankingLoad(null, res);
                    	if (HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                Integer.toString(res.getCode()));
                        }
                    }
                }
            }
        };
			
		if ( isUseCache ) {
			List<RankingInfo> list = rankingCacheDb.select(gameNo, rankingFactor);
			List<HSPRanking> rankingList = convertRankingInfoList2HSPRankingList(list, gameNo);
			// An empty cache result for this factor falls back to a server request; otherwise only
			// the first converted ranking is delivered. The select is filtered by factor, so that
			// ranking is expected to be the requested one.
			if ( rankingList.isEmpty() ) {
				ReqGetRankingInfoList xdrReq = new ReqGetRankingInfoList();
		        MashupMessageUtil.makeHeader(xdrReq.header);
		        xdrReq.gameNo = gameNo;
		        
		        MashupMessageUtil.request(xdrReq, hspHandler);
			} else if (cb != null) {
				final HSPRanking firstRanking = rankingList.get(0); 
				UiThreadUtil.runOnUiThread(new Runnable() {
	        		public void run() {
	        			// Answers served from the cache carry an "HSPSERVICE" success result,
	        			// while server answers carry the result of the request.
	        			cb.onRankingLoad(firstRanking, HSPResult.getSuccessResult("HSPSERVICE"));
	        		}
	        	});
			}			
		} else {
			ReqGetRankingInfoList xdrReq = new ReqGetRankingInfoList();
	        MashupMessageUtil.makeHeader(xdrReq.header);
	        xdrReq.gameNo = gameNo;
	        
	        MashupMessageUtil.request(xdrReq, hspHandler);
		}		
	}
	
	/**
     * Gets all ranking data that RankingInfo object has and converts to HSPRanking.
     * @param gameNo The game number.
     * @param cb The HSPLoadRankingsCB object.
     */
	public static void loadRankings(final int gameNo, final HSPLoadRankingsCB cb) {
		Log.i(TAG, "loadRankings(gameNo=" + gameNo + ")");
		
		final boolean isUseCache = HSPCacheManager.useCacheData(System.currentTimeMillis());
		final HSPRankingInfoCache rankingCacheDb = HSPRankingInfoCache.getInstance(ResourceUtil.getContext());
		
		HSPUiResHandler hspHandler = new HSPUiResHandler() {
			@Override
			public void onReceive(Object requestTag, HSPResult res, byte[] resData) {
				if (cb != null) {
					if (res.isSuccess()) {
						AnsGetRankingInfoList getRankingInfoList = new AnsGetRankingInfoList();
						MashupMessageUtil.load(getRankingInfoList, resData);
						List<RankingInfo> infoList = new ArrayList<RankingInfo> ();
						if (getRankingInfoList.header.status == 0) {
							byte defaultRankingPeriod = getRankingInfoList.defaultRanking.rankingPeriod;
							int defaultRankingFactor = getRankingInfoList.defaultRanking.rankingFactor;
							
							for (RankingInfo info : getRankingInfoList.rankingInfoList) {
								boolean isDefaultRanking;
								if ( defaultRankingFactor == info.rankingFactor && defaultRankingPeriod == info.rankingPeriod ) {
									isDefaultRanking = true;
								} else {
									isDefaultRanking = false;
								}
								
								if ( isUseCache ) {
								    rankingCacheDb.insert(info, gameNo, isDefaultRanking);
								}
								
								infoList.add(info);
							}
							List<HSPRanking> rankingList = convertRankingInfoList2HSPRankingList(infoList, gameNo);
							cb.onRankingsLoad(rankingList, defaultRankingFactor, getRankingPeriod(defaultRankingPeriod), res);
						} else {
							// On failure, rankingList is null and the default pair is -1 and
							// DAILY, so callers should check the result before using them.
							cb.onRankingsLoad(null, -1, HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY, HSPResult.getResult("MASHUP", getRankingInfoList.header.status));
							if (HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(getRankingInfoList.header.status));
                            }
						}
					} else {
						cb.onRankingsLoad(null, -1, HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY, res);
						if (HSPServiceDomainPermission.sendNeloBi()) {
                                HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                    Integer.toString(res.getCode()));
                        }
					}
				}
			}
		};

		if ( isUseCache ) {
			List<RankingInfo> list = rankingCacheDb.select(gameNo);
			// Here only a null list falls back to the server. An empty, non-null cache result is
			// delivered as an empty ranking list.
			if ( list != null ) {
				final List<HSPRanking> rankingList = convertRankingInfoList2HSPRankingList(list, gameNo);
					RankingInfo info = rankingCacheDb.selectRepRanking(gameNo);
					// If no representative ranking is cached, the default is reported as factor -1
					// with the DAILY period, the same pair used on errors.
					final int rankingFactor = ( info != null ? info.rankingFactor : -1 );
					final HSPRankingPeriod rankingPeriod =
						( info != null ? getRankingPeriod(info.rankingPeriod)
								: HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY );

					if (cb != null) {
						UiThreadUtil.runOnUiThread(new Runnable() {
							public void run() {
								cb.onRankingsLoad(rankingList, rankingFactor, rankingPeriod, HSPResult.getSuccessResult("HSPSERVICE"));
							}
						});
					}
			} else {
				ReqGetRankingInfoList xdrReq = new ReqGetRankingInfoList();
				MashupMessageUtil.makeHeader(xdrReq.header);
				xdrReq.gameNo = gameNo;
				
				MashupMessageUtil.request(xdrReq, hspHandler);				
			}
		} else {
			ReqGetRankingInfoList xdrReq = new ReqGetRankingInfoList();
			MashupMessageUtil.makeHeader(xdrReq.header);
			xdrReq.gameNo = gameNo;
			
			MashupMessageUtil.request(xdrReq, hspHandler);
		}		

	}
	
    @Override
	public String toString() {
		return "HSPRanking [Factor=" + mFactor
				+ ", Name=" + mName + ", Periods=" + mPeriods + ", Unit=" + mUnit
				+ ", GameNo=" + mGameNo + ", Reserved=" + mReservedMap + "]";
	}
    
    /**
     * Any byte that matches no period, for example 'X', maps to DAILY instead of null, so unknown
     * periods from the server or cache are quietly treated as daily.
     */
    static HSPRankingPeriod getRankingPeriod(int rankingPeriodValue) {
		HSPRankingPeriod rankingPeriod = null;
		if (rankingPeriodValue == HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL.getValue())
			rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL;
		else if (rankingPeriodValue == HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY.getValue())
			rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY;
		else if (rankingPeriodValue == HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY.getValue())
			rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY;
		else if (rankingPeriodValue == HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY.getValue())
			rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
		else
			rankingPeriod = HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
		return rankingPeriod;
	}
    
    /**
     * Groups RankingInfo rows by factor into one HSPRanking each, keeping the order in which
     * factors first appear. A null input gives an empty list.
     */
    static List<HSPRanking> convertRankingInfoList2HSPRankingList(List<RankingInfo> rankingInfoList, int gameNo) {
    	Map<Integer, HSPRanking> rankingMap = new LinkedHashMap<Integer, HSPRanking>();
		List<HSPRanking> rankingList;
		
		if ( rankingInfoList == null ) {
			rankingList = new ArrayList<HSPRanking>();
		} else {
			for (RankingInfo info : rankingInfoList) {
				HSPRanking r = rankingMap.get(info.rankingFactor);
				if (r == null) {
					r = new HSPRanking();
					r.mFactor = info.rankingFactor;
					r.mName = info.rankingName;
					r.mUnit = info.unitTxt;
					r.mGameNo = gameNo;
					
					HSPRankingPeriod rankingPeriod = getRankingPeriod(info.rankingPeriod);
					r.mPeriods.add(rankingPeriod);
					r.mReservedMap.put(rankingPeriod, info.reserved);
					
					rankingMap.put(info.rankingFactor, r);
				} else {
					HSPRankingPeriod rankingPeriod = getRankingPeriod(info.rankingPeriod);
					// A repeated factor and period adds the period again to mPeriods, while
					// mReservedMap keeps only the last reserved value for it.
					r.mPeriods.add(rankingPeriod);
					r.mReservedMap.put(rankingPeriod, info.reserved);
				}
			}

			rankingList = new ArrayList<HSPRanking>( rankingMap.values() );
			for (HSPRanking ranking : rankingList) {
				Comparator<HSPRankingPeriod> comparator = new Comparator<HSPRankingPeriod>() {
					@Override
					public int compare(HSPRankingPeriod lhs,
							HSPRankingPeriod rhs) {
						// This comparator never returns 0, so two equal periods are simply ordered
						// one way or the other. Periods end up ordered DAILY, WEEKLY, MONTHLY,
						// TOTAL.
						return (lhs.order > rhs.order ? 1 : -1);
					}
				};
				
				Collections.sort(ranking.mPeriods, comparator);
			}
		}
		
		return rankingList;
    }
    
    /**
     * reserved is expected to be a JSON object whose "resetTime" string holds 14 digits, for
     * example "20240101000000". An empty string, non-object JSON or a missing key gives null.
     */
    private Date getResetTime(final String reserved) {
		Date date = null;
		
		Log.d(TAG, "getResetTime: " + reserved);
		
		if ( !TextUtils.isEmpty(reserved) ) {
			Object obj = JSONValue.parse(reserved);
			if ( obj instanceof JSONObject ) {
				JSONObject jsonObject = (JSONObject) obj;
				// A non-string "resetTime" value would make this cast throw ClassCastException.
				String resetTime = (String) jsonObject.get("resetTime");
				if ( !TextUtils.isEmpty(resetTime) ) {
					date = CalendarUtil.convertString14ToDate(resetTime);
				}
			}
		}
		
		return date;
	}
    
    /**
     * Waits for both the member's own ranking (tag 1) and the ranking list (tag 2) before calling back.
     */
    private class QueryScoresByAllHandler implements HSPResHandler {
    	/**
    	 * The callback, the two results and the two payloads are written from onReceive and read
    	 * after both tags have arrived.
    	 */
    	HSPQueryScoresByScopeCB mCallback;
		HSPResult mResult1;
    	byte[] mResData1;
    	HSPResult mResult2;
    	byte[] mResData2;
    	
    	QueryScoresByAllHandler(HSPQueryScoresByScopeCB cb) {
    		mCallback = cb;
    	}

		@Override
		public void onReceive(Object requestTag, HSPResult res, byte[] resData) {
		    if (mCallback != null) {
				// Both requests in queryScoresByScope share this handler and are told apart only
				// by the Integer tag passed to MashupMessageUtil.request: 1 is the member's own
				// position, 2 is the page of the ranking list. Any other tag is ignored, and a
				// non-Integer tag would throw here.
				int tag = ((Integer) requestTag).intValue();
				if (tag == 1) {
					mResult1 = res;
					mResData1 = resData;
					// The callback fires only once both answers are stored, whichever arrives
					// first. The handler is not reset afterwards, so it must serve exactly one
					// pair of requests.
					if (mResult2 != null) {
						onScoresReceive();
					}
				} else if (tag == 2) {
					mResult2 = res;
					mResData2 = resData;
					if (mResult1 != null) {
						onScoresReceive();
					}
				}
		    }
		}

		private void onScoresReceive() {
    		// Transport failure of the first request is reported ahead of the second; when both
    		// succeed at the transport level, the server status of the first is checked before
    		// that of the second.
    		if (mResult1.isSuccess() && mResult2.isSuccess()) {
    			AnsGetRankingListNearMember2 ansMsg1 = new AnsGetRankingListNearMember2();
    			AnsGetRankingListByRankingKey2 ansMsg2 = new AnsGetRankingListByRankingKey2();
	            
    			MashupMessageUtil.load(ansMsg1, mResData1);
    			MashupMessageUtil.load(ansMsg2, mResData2);

	            // Status 458763 is accepted alongside 0 for the near-member query, so the combined
	            // "all" result is built even when the server answers with that code; the member's
	            // own entry may then be absent, which is why an empty list is handled below.
	            if ((ansMsg1.header.status == 0 || ansMsg1.header.status == 458763) &&
	            	ansMsg2.header.status == 0) {
	            	
	            	final HSPScore myScore;
	            	// When the near-member list is empty, the caller still gets a non-null myScore
	            	// filled with zeros and a null extra, not null.
	            	if (ansMsg1.rankingList.size() > 0) {
	            		RankingItem rankItem = ansMsg1.rankingList.get(0); 
		                myScore = new HSPScore(rankItem.rankingScore,
		                        rankItem.rankingGrade, rankItem.rankChanged, rankItem.profile.memberNo, rankItem.rankingExtra);
	            	} else {
	            		myScore = new HSPScore(0, 0, 0, 0, null);
	            	}

	                final List<HSPScore> scoreArray = new ArrayList<HSPScore> ();
	                for (RankingItem item : ansMsg2.rankingList) {
	                    HSPScore score = new HSPScore(item.rankingScore, item.rankingGrade,
	                            item.rankChanged, item.profile.memberNo, item.rankingExtra);
	                    scoreArray.add(score);
	                }
			        
		            if (mCallback != null) {
		                // This handler implements HSPResHandler rather than HSPUiResHandler, so
		                // every callback from it is posted to the UI thread explicitly.
		                UiThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
							// On success the result passed on is that of the list request (tag 2),
							// not of the member request.
							mCallback.onScoresReceive(myScore, scoreArray, mResult2);
								}
		                });
		            }
	                
	            } else {
				    if (ansMsg1.header.status != 0 && ansMsg1.header.status != 458763) {
					if (mCallback != null) {
					    UiThreadUtil.runOnUiThread(new Runnable() {
								public void run() {
				    	    mCallback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg1.header.status));
							if (HSPServiceDomainPermission.sendNeloBi()) {
                            	HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                	Integer.toString(ansMsg1.header.status));
			        		}
		                }
						});
					}
				} else {
					if (ansMsg2.header.status != 0) {
				        if (mCallback != null) {
				            UiThreadUtil.runOnUiThread(new Runnable() {
									public void run() {
				        	    mCallback.onScoresReceive(null, null, HSPResult.getResult("MASHUP", ansMsg2.header.status));
						if (HSPServiceDomainPermission.sendNeloBi()) {
                            HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                                Integer.toString(ansMsg2.header.status));
						}
											}
					        });
				        }
					}
				}
	            }
    		} else if (!mResult1.isSuccess()) {
			if (mCallback != null) {
			    UiThreadUtil.runOnUiThread(new Runnable() {
						public void run() {
		        	    mCallback.onScoresReceive(null, null, mResult1);
			    			if (HSPServiceDomainPermission.sendNeloBi()) {
                        			HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                            			Integer.toString(mResult1.getCode()));
			    			}
						}
					});
			}
		} else if (!mResult2.isSuccess()) {
			if (mCallback != null) {
			    UiThreadUtil.runOnUiThread(new Runnable() {
				public void run() {
		        	    mCallback.onScoresReceive(null, null, mResult2);
					if (HSPServiceDomainPermission.sendNeloBi()) {
                        HSPBip.reportStabilityIndex("ERROR", "LINEGAME_STABILITY_GET_RANK_FAILED",
                            Integer.toString(mResult2.getCode()));
					}
				}
				});
			}
		}
		}
    }

}
