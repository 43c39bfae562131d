/*
 * Bridges a Unity caller to the HSP ranking API through numbered function codes. hspRankingCall
 * unpacks a parameter string and starts an asynchronous HSP request. Each callback then builds a
 * named UnityMessage and sends it back with the caller's handle and the HSPResult. Rankings are
 * kept in ObjectManager and addressed by integer handles, so the handle that loadRanking returns
 * is what the per-ranking queries and hspRankingGet expect later. The two Get methods answer
 * synchronously with one property of a stored object as a string, or null for an unknown function
 * code.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPRanking.HSPLoadRankingCB;
import com.ixrorio.hsp.HSPRanking.HSPLoadRankingsCB;
import com.ixrorio.hsp.HSPRanking.HSPQueryScoresAroundMemberNoCB;
import com.ixrorio.hsp.HSPRanking.HSPQueryScoresByScopeCB;
import com.ixrorio.hsp.HSPRanking.HSPQueryScoresCB;
import com.ixrorio.hsp.HSPRanking.HSPRankingKey;
import com.ixrorio.hsp.HSPRanking.HSPRankingPeriod;
import com.ixrorio.hsp.HSPRanking.HSPRankingScope;
import com.ixrorio.hsp.HSPRanking.HSPReportRankingCB;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPScore;

import java.util.ArrayList;
import java.util.List;

public class HspRanking 
{
	/**
	 * Values come out of request in the order the fields are read below, so the caller must pack
	 * them in exactly that order for the chosen function. A function code outside 0 to 9 matches
	 * no case and starts no request. The handle is never looked up here; it is only passed back
	 * with each reply.
	 */
	public static void hspRankingCall(int function, final int handle, String param)
	{
		UnityMessage request = new UnityMessage();
		request.setMessage(param);
		
		switch(function)
		{
		case 0: //loadRankings
			{
				HSPRanking.loadRankings(HSPCore.getInstance().getGameNo(), new HSPLoadRankingsCB() {
					@Override
					public void onRankingsLoad(List<HSPRanking> rankingInfoList, int AppVersion, HSPRankingPeriod ePeriod, HSPResult result) {
						
			            // The reply carries the ranking list, the app version, and then the period
			            // converted back to its integer code, in that order.
			            UnityMessage rankingList = new UnityMessage("onRankingsLoad");            			            
			            rankingList.addObjectList(rankingInfoList);
			            rankingList.addIntValue(AppVersion);
			            rankingList.addIntValue(Util.convertRankingPeriodToInt(ePeriod));
			            rankingList.sendMessage(handle,result);
					}
				});			
				break;
			}
			
			
		case 1: //loadRanking
			{
				// Unlike cases 4 to 9, this int is not resolved through ObjectManager; it is
				// passed straight to loadRanking.
				int objHandle = request.getIntValue();
				
				HSPRanking.loadRanking(HSPCore.getInstance().getGameNo(),objHandle,new HSPLoadRankingCB() {					
					@Override
					public void onRankingLoad(HSPRanking ranking, HSPResult result) {
						
						UnityMessage rankingList = new UnityMessage("onRankingLoad");            			            
			            // The loaded ranking is stored in ObjectManager and only its integer
			            // handle is sent. The caller later passes that handle back to cases 4 to 9
			            // and to hspRankingGet.
			            rankingList.addIntValue(ObjectManager.addObject(ranking));
			            rankingList.sendMessage(handle,result);
					}
				});			
				break;
			}
			
			
		case 2: //queryScores
			{				
				Long memberNo = request.getLongValue();
				
				// The two lists are paired by index, so periodList must hold at least as many
				// entries as rankingNoList. For example, ranking numbers [3, 5] with period codes
				// [0, 1] build the keys (3, period from 0) and (5, period from 1). An empty
				// rankingNoList yields an empty key list.
				List<Integer> rankingNoList = request.getIntList();
				List<Integer> periodList = request.getIntList();
				
				List<HSPRankingKey> rankingKeyList = new ArrayList<>();
				
				for(int index = 0; index < rankingNoList.size(); index++)
				{
					rankingKeyList.add(HSPRanking.HSPRankingKey
							.getRankingKey(rankingNoList.get(index),Util.convertIntToRankingPeriod(periodList.get(index))));
				}
				
				HSPRanking.queryScores(memberNo, HSPCore.getInstance().getGameNo(),
						rankingKeyList,
						new HSPQueryScoresCB() {

							@Override
							public void onScoresReceive(List<HSPScore> scoreList, HSPResult result) {
								
								UnityMessage scoreInfoList = new UnityMessage("onRankingScoresLoad");            			            
								scoreInfoList.addObjectList(scoreList);
								scoreInfoList.sendMessage(handle,result);
							}
						});			
				break;
			}
			
			
		case 3: //reportRankingScore
			{
				double score = request.getDoubleValue();
				int rankingType = request.getIntValue();
				
				String data = request.getStringValue();
				// A missing extra-data string is reported as an empty string rather than null.
				if(data == null)
					data = "";
				
				HSPRanking.reportRankingScore(score,rankingType,data,new HSPReportRankingCB() {
					
					@Override
					public void onRankingReport(HSPResult result) {
						
						UnityMessage resultInfo = new UnityMessage("onRankingReport");            			            
			            resultInfo.sendMessage(handle,result);
					}
				});			
				break;
			}
			
			
		case 4: //ranking.queryScoresByScope
			{
				// Read order is ranking handle, scope code, period code, count, size.
				int objHandle = request.getIntValue();				
				HSPRankingScope scope = Util.convertRankingScopeToInt(request.getIntValue());				
				HSPRankingPeriod period = Util.convertIntToRankingPeriod(request.getIntValue());				
				int count = request.getIntValue();
				int size = request.getIntValue();
				
				// The handle must map to an HSPRanking stored earlier, such as one from
				// loadRanking. Any other object makes this cast fail before a request is sent.
				HSPRanking rankingInfo = (HSPRanking) ObjectManager.getObject(objHandle);
				
				rankingInfo.queryScoresByScope(scope, period, count, size, new HSPQueryScoresByScopeCB() {
					
					@Override
					public void onScoresReceive(HSPScore userScore, List<HSPScore> scoreList, HSPResult result) {
						
						// The reply puts the user's own score first and then the score list. Cases
						// 5, 8 and 9 send this same message name and layout, so the receiver
						// cannot tell them apart by name.
						UnityMessage scoreInfoList = new UnityMessage("onRankingScoresOfUsersLoad");            			            
						scoreInfoList.addObject(userScore);
						scoreInfoList.addObjectList(scoreList);
						scoreInfoList.sendMessage(handle,result);
					}
				});			
				break;
			}
			
			
		case 5: //ranking.queryPreviousScoresByScope
			{
				// Same read order and reply as case 4; only the ranking method queried differs.
				int objHandle = request.getIntValue();				
				HSPRankingScope scope = Util.convertRankingScopeToInt(request.getIntValue());				
				HSPRankingPeriod period = Util.convertIntToRankingPeriod(request.getIntValue());				
				int count = request.getIntValue();
				int size = request.getIntValue();
				
				HSPRanking rankingInfo = (HSPRanking) ObjectManager.getObject(objHandle);
				
				rankingInfo.queryPreviousScoresByScope(scope, period, count, size, new HSPQueryScoresByScopeCB() {
					
					@Override
					public void onScoresReceive(HSPScore userScore, List<HSPScore> scoreList, HSPResult result) {
						
						UnityMessage scoreInfoList = new UnityMessage("onRankingScoresOfUsersLoad");            			            
						scoreInfoList.addObject(userScore);
						scoreInfoList.addObjectList(scoreList);
						scoreInfoList.sendMessage(handle,result);
					}
				});		
				break;
			}
			
			
		case 6: //queryScoresAroundMemberNo
			{
				// Read order is ranking handle, member number as a long, period code, count
				// before, count after.
				int objHandle = request.getIntValue();
				
				long memberNo = request.getLongValue();
				HSPRankingPeriod period = Util.convertIntToRankingPeriod(request.getIntValue());
				
				
				int countBefore = request.getIntValue();
				int countAfter = request.getIntValue();
				
				HSPRanking rankingInfo = (HSPRanking) ObjectManager.getObject(objHandle);				
				rankingInfo.queryScoresAroundMemberNo(memberNo, period, countBefore, countAfter, new HSPQueryScoresAroundMemberNoCB() {
					
					@Override
					public void onScoresReceive(List<HSPScore> scoreList, HSPResult result) {
						
						UnityMessage scoreInfoList = new UnityMessage("onRankingScoresOfAroundLoad");            			            
						scoreInfoList.addObjectList(scoreList);
						scoreInfoList.sendMessage(handle, result);
					}
				});				
				break;
			}
			
			
		case 7: //queryPreviousScoresAroundMemberNo
			{
				// Same inputs and reply message as case 6, but this case queries the previous
				// scores.
				int objHandle = request.getIntValue();
				
				
				long memberNo = request.getLongValue();
				HSPRankingPeriod period = Util.convertIntToRankingPeriod(request.getIntValue());
				
				int countBefore = request.getIntValue();
				int countAfter = request.getIntValue();
				
				HSPRanking rankingInfo = (HSPRanking) ObjectManager.getObject(objHandle);				
				rankingInfo.queryPreviousScoresAroundMemberNo(memberNo, period, countBefore, countAfter, new HSPQueryScoresAroundMemberNoCB() {
					
					@Override
					public void onScoresReceive(List<HSPScore> scoreList, HSPResult result) {
						
						UnityMessage scoreInfoList = new UnityMessage("onRankingScoresOfAroundLoad");            			            
						scoreInfoList.addObjectList(scoreList);
						scoreInfoList.sendMessage(handle, result);
					}
				});				
				break;
			}
			
			
		case 8: //ranking.queryScoresByScopeInMembers
			{				
				int objHandle = request.getIntValue();
				// Scope is not read here and the member number list takes its place, so the order
				// is handle, member list, period code, count, size.
				List<Long> members = request.getLongList();
				
				
				HSPRankingPeriod period = Util.convertIntToRankingPeriod(request.getIntValue());
				
				int count = request.getIntValue();
				int size = request.getIntValue();
				
				HSPRanking rankingInfo = (HSPRanking) ObjectManager.getObject(objHandle);
				rankingInfo.queryScoresByScopeInMembers(members, period, count, size, new HSPQueryScoresByScopeCB() {
					
					@Override
					public void onScoresReceive(HSPScore userScore, List<HSPScore> scoreList, HSPResult result) {
						
						UnityMessage scoreInfoList = new UnityMessage("onRankingScoresOfUsersLoad");            			            
						scoreInfoList.addObject(userScore);
						scoreInfoList.addObjectList(scoreList);
						scoreInfoList.sendMessage(handle,result);
						
					}
				});		
				break;
			}
			
			
		case 9: //ranking.queryPreviousScoresByScopeInMembers
			{
				// Same read order and reply as case 8, querying previous scores instead.
				int objHandle = request.getIntValue();
				List<Long> members = request.getLongList();
				
				HSPRankingPeriod period = Util.convertIntToRankingPeriod(request.getIntValue());
				
				int count = request.getIntValue();
				int size = request.getIntValue();
				
				HSPRanking rankingInfo = (HSPRanking) ObjectManager.getObject(objHandle);
				rankingInfo.queryPreviousScoresByScopeInMembers(members, period, count, size, new HSPQueryScoresByScopeCB() {
					
					@Override
					public void onScoresReceive(HSPScore userScore, List<HSPScore> scoreList, HSPResult result) {
						
						UnityMessage scoreInfoList = new UnityMessage("onRankingScoresOfUsersLoad");            			            
						scoreInfoList.addObject(userScore);
						scoreInfoList.addObjectList(scoreList);
						scoreInfoList.sendMessage(handle,result);
					}
				});
				break;
			}
			
		}
	}
	
	
	/**
	 * The first packed int is always the handle of a stored HSPRanking, and only getResetDate
	 * reads a further value. An unmatched function code returns null.
	 */
	public static String hspRankingGet(int function, String param) 
	{
		UnityMessage request = new UnityMessage();
		request.setMessage(param);
		
		int handle = request.getIntValue();
		
		String value = null;
		HSPRanking info = (HSPRanking) ObjectManager.getObject(handle);
		
		switch(function)
		{
		case 0: // get factor
			value = String.valueOf(info.getFactor());
			break;
			
		case 1: // get name
			value = info.getName();
			break;
		
		case 2: //getPeriods
			List<HSPRankingPeriod> periods = info.getPeriods();
			
			// A null period list leaves value null. Otherwise the string holds the count followed
			// by each period code, so two periods give three ints.
			if(periods !=null)
			{
				UnityMessage periodList = new UnityMessage();
				periodList.addIntValue(periods.size());
				
				for(int i=0; i<periods.size();i++)
				{
					periodList.addIntValue(Util.convertRankingPeriodToInt(periods.get(i)));
				}
				value = periodList.getMessage();
			}
			break;
			
		case 3:  // get unit
			value = info.getUnit();
			break;
			
		case 4: //getResetDate
			// The period code follows the handle in the packed parameters.
			HSPRankingPeriod period = Util.convertIntToRankingPeriod(request.getIntValue());
			value = Util.convertDateToString(info.getResetDate(period));
			
			break;
		}
		
		return value;
	}


	/**
	 * Uses the same handle-first layout as hspRankingGet, but the handle must map to an HSPScore.
	 * Numeric fields are returned as String.valueOf text, and an unmatched code returns null.
	 */
	public static String hspRankingScoreGet(int function, String param) 
	{
		
		UnityMessage request = new UnityMessage();
		request.setMessage(param);
		
		int handle = request.getIntValue();
		
		String value = null;
		HSPScore info = (HSPScore) ObjectManager.getObject(handle);
		
		switch(function)
		{
		case 0: // get Score
			value = String.valueOf(info.getScore());
			break;
		case 1: //getGrade
			value = String.valueOf(info.getGrade());
			break;
		
		case 2: //getChangeGrade
			value = String.valueOf(info.getChangeGrade());
			break;
		case 3: //getMemberNo
			value = String.valueOf(info.getMemberNo());
			break;
		case 4: //getExtraData
			value = info.getExtraData();
			break;
		}
		
		return value;
		
		
	}

}
