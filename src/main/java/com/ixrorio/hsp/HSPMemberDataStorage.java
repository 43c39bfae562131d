package com.ixrorio.hsp;

import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKey;
import com.ixrorio.hsp.xdr.hsp13.request.GameBucketKeyValue;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqRemoveGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsRemoveGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetGameBucketList;
import com.ixrorio.hsp.xdr.hsp13.response.GameBucketInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * HSP 사용자 데이터 저장소 모듈<br/><br/>
 * <p/>
 * 사용자 데이터를 키-값 형태로 HSP 플랫폼 서버에 저장하고, 읽어오고, 삭제하는 기능을 제공한다.
 */
public final class HSPMemberDataStorage {
	
	private HSPMemberDataStorage() {
		
	}
	
	/**
	 * Builds one key per name, all for the logged-in member. An empty list gives an empty key set,
	 * and duplicate names are sent twice.
	 */
	private static Vector<GameBucketKey> createGameBucketKeySet(List<String> keys) {
		Vector<GameBucketKey> keyset = new Vector<GameBucketKey>();
		for (String k: keys) {
			GameBucketKey bkey = new GameBucketKey();
			bkey.bucketName = k;
			bkey.memberNo = HSPCore.getInstance().getMemberNo();
			keyset.add(bkey);
		}
		return keyset;
	}
	
	/**
	 * Same as the single-argument version, but every key uses the given member number.
	 */
	private static Vector<GameBucketKey> createGameBucketKeySet(List<String> keys, long memberNo) {
		Vector<GameBucketKey> keyset = new Vector<GameBucketKey>();
		for (String k: keys) {
			GameBucketKey bkey = new GameBucketKey();
			bkey.bucketName = k;
			bkey.memberNo = memberNo;
			keyset.add(bkey);
		}
		return keyset;
	}
	
	/**
	 * Fills the caller's vector in place and adds to what is already there. Entry order follows
	 * the map's iteration order.
	 */
	private static void createGameBucketKeyValue (Map<String, String> datas, Vector<GameBucketKeyValue> keyValueSet) {
		for (Map.Entry<String, String> data: datas.entrySet()) {
			GameBucketKeyValue keyValue = new GameBucketKeyValue();
			keyValue.bucketName = data.getKey();
			keyValue.value = data.getValue();
			keyValue.memberNo = HSPCore.getInstance().getMemberNo();
			keyValueSet.add(keyValue);
		}
	}
	
	
	/**
	 * If the reply repeats a bucket name, the later value overwrites the earlier one in the map.
	 */
	private static HashMap<String, String> createHashMapFromGamebucketInfo(AnsGetGameBucketList ansGetGameBucket) {
		Vector<GameBucketInfo> gameBucketList = ansGetGameBucket.gameBucketList;
		HashMap<String, String> datas = new HashMap<String, String>();
		for (GameBucketInfo bInfo: gameBucketList) {
			datas.put(bInfo.bucketName, bInfo.value);
		}
		return datas;
	}
	
	/**
	 * 저장된 데이터를 읽어온다. 
	 * @param keys 유저데이터 키 목록
	 * @param callback 결과를 돌려주는 콜백
	 */
	public static void loadMemberData(List<String> keys, final HSPLoadMemberDataCB callback) {
		// Each key is bound to the member number current at call time, so a later login change
		// does not affect this request.
		Vector<GameBucketKey> keyset = createGameBucketKeySet(keys);
		HSPUiResHandler insHandler = new HSPUiResHandler() {

			@Override
			public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
				// The reply is decoded into a new answer object on every callback, so no state is
				// kept between requests.
				AnsGetGameBucketList ansGetGameBucket = new AnsGetGameBucketList();

				MashupMessageUtil.load(ansGetGameBucket, resBytes);
				
				// Only header status 16 is reported as success; any other value is passed on as a
				// MASHUP result carrying that status.
				if (ansGetGameBucket.header.status == 16) {
					callback.onMemberDataLoad(createHashMapFromGamebucketInfo(ansGetGameBucket), HSPResult.getSuccessResult("MASHUP"));
				} else {
					// The map is still built on failure, so the callback gets whatever entries the
					// reply held, possibly none.
					callback.onMemberDataLoad(createHashMapFromGamebucketInfo(ansGetGameBucket), HSPResult.getResult("MASHUP", ansGetGameBucket.header.status));
				}
			}
		};
		
		ReqGetGameBucketList reqGetGameBucket = new ReqGetGameBucketList();
		
		// The header is filled before the body fields; the game number and key list are set after
		// it and sent together.
		MashupMessageUtil.makeHeader(reqGetGameBucket.header);
		
		reqGetGameBucket.gameNo = HSPCore.getInstance().getGameNo();
		reqGetGameBucket.gameBucketKeyList = keyset;
		
		MashupMessageUtil.request(reqGetGameBucket, insHandler);
	}
	
	/**
	 * 다른 MemberNo의 저장된 데이터를 읽어온다.
	 * @param memberNo 다른 사용자의 memberNo
	 * @param keys 유저데이터 키 목록
	 * @param callback 결과를 돌려주는 콜백
	 */
	public static void loadMemberDataFromMemberNo(long memberNo, List<String> keys, final HSPLoadMemberDataCB callback) {
		// Same flow as loadMemberData, but every key carries the given member number instead of
		// the logged-in one.
		Vector<GameBucketKey> keyset = createGameBucketKeySet(keys, memberNo);
		HSPUiResHandler insHandler = new HSPUiResHandler() {

			@Override
			public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
				AnsGetGameBucketList ansGetGameBucket = new AnsGetGameBucketList();
				
				MashupMessageUtil.load(ansGetGameBucket, resBytes);
				
				// Same success rule as loadMemberData: status 16 only.
				if (ansGetGameBucket.header.status == 16) {
					callback.onMemberDataLoad(createHashMapFromGamebucketInfo(ansGetGameBucket), HSPResult.getSuccessResult("MASHUP"));
				} else {
					callback.onMemberDataLoad(createHashMapFromGamebucketInfo(ansGetGameBucket), HSPResult.getResult("MASHUP", ansGetGameBucket.header.status));
				}
			}
		};
		
		ReqGetGameBucketList reqGetGameBucket = new ReqGetGameBucketList();
		MashupMessageUtil.makeHeader(reqGetGameBucket.header);
		
		reqGetGameBucket.gameNo = HSPCore.getInstance().getGameNo();
		reqGetGameBucket.gameBucketKeyList = keyset;
		
		MashupMessageUtil.request(reqGetGameBucket, insHandler);
	}
	
	/**
	 * Data Key값과 value값을 Map 쌍을 이루어 데이터를 저장한다.
	 * @param datas 키, value값에 대한 Map 자료형.
	 * @param callback 결과를 돌려주는 콜백
	 */
	public static void saveMemberData(Map<String, String> datas, final HSPSaveMemberDataCB callback) {
		// Each map entry becomes one key-value item. All items are stamped with the logged-in
		// member number, so this cannot write another member's data.
		Vector<GameBucketKeyValue> keyValueSet = new Vector<GameBucketKeyValue>(); 
		createGameBucketKeyValue(datas, keyValueSet);
		
		HSPUiResHandler insHandler = new HSPUiResHandler() {

			@Override
			public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
				AnsSetGameBucketList ansSetGameBucket = new AnsSetGameBucketList();

				MashupMessageUtil.load(ansSetGameBucket, resBytes);
				
				// Status 16 is the only value reported as success.
				if (ansSetGameBucket.header.status == 16) {
					callback.onMemberDataSave(HSPResult.getSuccessResult("MASHUP"));
				} else {
					callback.onMemberDataSave(HSPResult.getResult("MASHUP", ansSetGameBucket.header.status));
				}
			}
		};
		
		ReqSetGameBucketList reqSetGameBucket = new ReqSetGameBucketList();
		MashupMessageUtil.makeHeader(reqSetGameBucket.header);
		
		reqSetGameBucket.gameNo = HSPCore.getInstance().getGameNo();
		reqSetGameBucket.gameBucketKeyValueList = keyValueSet;

		MashupMessageUtil.request(reqSetGameBucket, insHandler);
	}	
	
	/**
	 * Data Key값들에 대해서 데이터 삭제를 요청한다.
	 * @param keys 삭제하고자 하는 키 목록
	 * @param callback 결과를 돌려주는 콜백
	 */
	public static void removeMemberData(List<String> keys, final HSPRemoveMemberDataCB callback) {
		// Keys are bound to the logged-in member, so only that member's data is targeted.
		Vector<GameBucketKey> keyset = createGameBucketKeySet(keys);
		HSPUiResHandler insHandler = new HSPUiResHandler() {

			@Override
			public void onReceive(Object sender, HSPResult result, byte[] resBytes) {
				AnsRemoveGameBucketList ansRemoveGameBucketList = new AnsRemoveGameBucketList();

				MashupMessageUtil.load(ansRemoveGameBucketList, resBytes);
				
				// Status 16 is the only value reported as success.
				if (ansRemoveGameBucketList.header.status == 16) {
					callback.onMemberDataRemove(HSPResult.getSuccessResult("MASHUP"));
				} else {
					callback.onMemberDataRemove(HSPResult.getResult("MASHUP", ansRemoveGameBucketList.header.status));
				}
			}
		};
		
		ReqRemoveGameBucketList reqRemoveGameBucket = new ReqRemoveGameBucketList();
		MashupMessageUtil.makeHeader(reqRemoveGameBucket.header);
		reqRemoveGameBucket.gameNo = HSPCore.getInstance().getGameNo();
		reqRemoveGameBucket.gameBucketKeyList = keyset;
		
		MashupMessageUtil.request(reqRemoveGameBucket, insHandler);
	}
	
	/**
	 * 사용자 데이터를 읽기할 때 결과를 돌려주는 콜백
	 */
	public interface HSPLoadMemberDataCB {
		/**
		 * 사용자 데이터 읽기 결과를 돌려주는 콜백
		 * @param datas 읽어온 Map 자료형의 사용자 데이터
		 * @param result 요청 결과 객체 {@link HSPResult}
		 */
		public void onMemberDataLoad(Map<String, String> datas, HSPResult result);
	}
	
	/**
	 * 사용자 데이터를 쓰기할 때 결과를 돌려주는 콜백
	 */
	public interface HSPSaveMemberDataCB {
		/**
		 * 사용자 데이터 쓰기 결과를 돌려주는 콜백
		 * @param result 요청 결과 객체 {@link HSPResult}
		 */
		public void onMemberDataSave(HSPResult result);
	}
	
	/**
	 * 사용자 데이터 삭제를 요청할 때 결과를 돌려주는 콜백
	 */
	public interface HSPRemoveMemberDataCB {
		/**
		 * 사용자 데이터 삭제 요청 결과를 돌려주는 콜백
		 * @param result 요청 결과 객체 {@link HSPResult}
		 */
		public void onMemberDataRemove(HSPResult result);
	}
}
