/*
 * Keeps achievement IDs and ranking scores that could not be sent in SharedPreferences so they can
 * be resent later. Each value is encrypted with AES128 and kept as a string inside a JSON array,
 * stored under a key built from the current game and member numbers. The add methods and the
 * report methods do their work as tasks on the HSP thread pool. The report methods decrypt the
 * stored entries and send them to the server, and delete an entry only after the answer succeeds
 * with a header status of 0. Each kind of data has its own lock, which guards both its stored
 * array and its in-flight counter or flag.
 */
package com.ixrorio.hsp;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.util.AES128;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.xdr.hsp13.request.RankingScore;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.request.ReqSetRankingScoreList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetAchieved;
import com.ixrorio.hsp.xdr.hsp13.response.AnsSetRankingScoreList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Has only static members and a private constructor, so it is never instantiated; all state lives
 * in the static fields below.
 */
final class FailedDataCacheManager {

    private static final String TAG = "FailedDataCacheManager";

    /**
     * Passed as the key argument to every AES128 encrypt and decrypt call in this class, so adds,
     * removals and reports all produce and read the same stored strings.
     */
    private static final String sEncryptionSeed = "ENCRYPTION_SEED";
    /**
     * Guards the stored achievement array and sAchievementFlag. It is a separate object from
     * sRankingLock, so achievement and ranking work never block each other.
     */
    private static final Object sAchievementLock = new Object[0];
    private static final Object sRankingLock = new Object[0];

    // Number of cached achievement reports still awaiting a successful answer
    private static int sAchievementFlag = 0;
    // True while a cached ranking score report is in flight
    private static boolean sRankingFlag = false;

    private FailedDataCacheManager() {
    }

    /**
     * Returns at once; the encrypted ID is appended to the stored array later on a pool thread, so
     * a caller cannot assume the value is on disk when this returns.
     */
    static void addAchievementID(final String achievementID) {
        Log.i(TAG, "addAchievementID");
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                // The whole read, modify and write runs under the lock, so two concurrent adds
                // cannot both read the old array and overwrite each other's entry.
                synchronized (sAchievementLock) {
                    try {
                        String encryptedAchievementID = AES128.encrypt(
                                sEncryptionSeed, achievementID);
                        SharedPreferences preferences = PreferenceUtil
                                .getPreferences();
                        String storedAchievementIDArrayString = preferences
                                .getString(getAchievementKey(), null);

                        JSONArray storedAchievementIDArray;
                        if (TextUtils
                                .isEmpty(storedAchievementIDArrayString)) {
                            storedAchievementIDArray = new JSONArray();
                        } else {
                            storedAchievementIDArray = (JSONArray) JSONValue
                                    .parse(storedAchievementIDArrayString);
                        }
                        // Duplicates are detected by comparing encrypted strings, so adding an ID
                        // that is already stored leaves the array unchanged.
                        if (!storedAchievementIDArray
                                .contains(encryptedAchievementID)) {
                            storedAchievementIDArray
                                    .add(encryptedAchievementID);
                        }

                        SharedPreferences.Editor editor = preferences.edit();
                        if (editor != null) {
                            editor.putString(getAchievementKey(),
                                    storedAchievementIDArray.toJSONString());
                            // commit writes synchronously, which is acceptable here because this
                            // runs on a pool thread rather than the caller's thread.
                            editor.commit();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }
        });
    }

    /**
     * Works like addAchievementID, except that score, factor and extraData are first serialized as
     * one JSON object and that object is what gets encrypted and stored.
     */
    static void addRankingScore(final double score, final int factor, final String extraData) {
        Log.i(TAG, "addRankingScore");
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (sRankingLock) {
                    SharedPreferences preferences = PreferenceUtil.getPreferences();
                    String storedRankingDataArrayString = preferences.getString(getRankingKey(), null);

                    JSONArray storedRankingDataArray;
                    if (TextUtils.isEmpty(storedRankingDataArrayString)) {
                        storedRankingDataArray = new JSONArray();
                    } else {
                        storedRankingDataArray = (JSONArray) JSONValue.parse(storedRankingDataArrayString);
                    }

                    RankingData rankingData = new RankingData(score, factor, extraData);
                    String encryptedRankingData;
                    // If encryption fails, the method returns before touching preferences, so
                    // nothing is stored for this score.
                    try {
                        encryptedRankingData = AES128.encrypt(sEncryptionSeed, rankingData.toJSONString());
                    } catch (Exception e) {
                        Log.e(TAG, e.toString(), e);
                        return;
                    }

                    // The same score, factor and extraData always give the same JSON text, because
                    // toJSONString keeps its keys in a fixed order. The de-duplication check
                    // compares the encrypted form of that text.
                    if (!storedRankingDataArray.contains(encryptedRankingData)) {
                        storedRankingDataArray.add(encryptedRankingData);
                    }

                    SharedPreferences.Editor editor = preferences.edit();
                    if (editor != null) {
                        editor.putString(getRankingKey(), storedRankingDataArray.toJSONString());
                        editor.commit();
                    }
                }
            }
        });
    }

    /**
     * Deletes both stored arrays for the current game and member. Android treats putString with a
     * null value as removing the key.
     */
    private static void clear() {
        SharedPreferences preferences = PreferenceUtil.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putString(getAchievementKey(), null);
            editor.commit();
        }
        if (editor != null) {
            editor.putString(getRankingKey(), null);
            editor.commit();
        }
    }

    /**
     * Logs the raw stored strings and each decrypted entry for the current game and member,
     * without changing the stored data.
     */
    private static void dump() {
        SharedPreferences preferences = PreferenceUtil.getPreferences();
        String storedAchievementIDArrayString = preferences.getString(
                getAchievementKey(), null);
        Log.i(TAG, "Achievement: " + storedAchievementIDArrayString);
        if (!TextUtils.isEmpty(storedAchievementIDArrayString)) {
            JSONArray storedAchievementIDArray = (JSONArray) JSONValue
                    .parse(storedAchievementIDArrayString);
            if (storedAchievementIDArray != null) {
                // Besides logging, this sets the in-flight achievement count to the number of
                // stored entries.
                sAchievementFlag = storedAchievementIDArray.size();
                for (Object encryptedAchievementID : storedAchievementIDArray) {
                    String decryptedString = null;
                    try {
                        decryptedString = AES128.decrypt(sEncryptionSeed,
                                (String) encryptedAchievementID);
                        Log.i(TAG, "decryptAchievementID: " + decryptedString);
                    } catch (Exception e) {
                        try {
                            Log.e(TAG, e.toString(), e);
                        } catch (Exception e2) {
                            Log.e(TAG, e2.toString(), e2);
                        }
                    }
                }
            }
        }

        String storedRankingDataArrayString = preferences.getString(getRankingKey(), null);
        Log.i(TAG, "Ranking: " + storedRankingDataArrayString);
        if (!TextUtils.isEmpty(storedRankingDataArrayString)) {
            JSONArray storedAchievementIDArray = (JSONArray) JSONValue.parse(storedRankingDataArrayString);
            if (storedAchievementIDArray != null) {
                sAchievementFlag = storedAchievementIDArray.size();
                for (Object encryptedAchievementID : storedAchievementIDArray) {
                    String decryptedString = null;
                    try {
                        decryptedString = AES128.decrypt(sEncryptionSeed, (String) encryptedAchievementID);
                        Log.i(TAG, "decryptAchievementID: " + decryptedString);
                    } catch (Exception e) {
                        try {
                            Log.e(TAG, e.toString(), e);
                        } catch (Exception e2) {
                            Log.e(TAG, e2.toString(), e2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the key by appending the game and member numbers, so for game 12 and member 345 the
     * key is achievement_12_345. Each member of each game has a separate cache, and values stored
     * under one member are not seen after the member number changes.
     */
    private static String getAchievementKey() {
        StringBuilder key = new StringBuilder("achievement");
        key.append("_").append(HSPCore.getInstance().getGameNo());
        key.append("_").append(HSPCore.getInstance().getMemberNo());
        return key.toString();
    }

    /**
     * Same scheme as getAchievementKey with a ranking prefix, for example ranking_12_345.
     */
    private static String getRankingKey() {
        StringBuilder key = new StringBuilder("ranking");
        key.append("_").append(HSPCore.getInstance().getGameNo());
        key.append("_").append(HSPCore.getInstance().getMemberNo());
        return key.toString();
    }

    /**
     * Takes the plain ID and is called from a response handler that already holds
     * sAchievementLock. Java monitors are reentrant, so the nested synchronized block does not
     * deadlock.
     */
    private static void removeAchievementID(String achievementID) {
        Log.i(TAG, "removeAchievementID");
        synchronized (sAchievementLock) {
            String encryptedAchievementID;
            try {
                // The stored entry is found by encrypting the ID again and removing the array
                // element equal to that string.
                encryptedAchievementID = AES128.encrypt(sEncryptionSeed,
                        achievementID);
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                return;
            }

            SharedPreferences preferences = PreferenceUtil.getPreferences();
            String storedAchievementIDArrayString = preferences.getString(
                    getAchievementKey(), null);
            if (TextUtils.isEmpty(storedAchievementIDArrayString) == false) {
                JSONArray storedAchievementIDArray = (JSONArray) JSONValue
                        .parse(storedAchievementIDArrayString);
                storedAchievementIDArray.remove(encryptedAchievementID);

                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    // When the last entry is removed, the key is deleted instead of storing "[]",
                    // so later reads see an empty value and return early.
                    if (storedAchievementIDArray.size() == 0) {
                        editor.putString(getAchievementKey(), null);
                    } else {
                        editor.putString(getAchievementKey(),
                                storedAchievementIDArray.toJSONString());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * Mirrors removeAchievementID for ranking entries. It re-serializes and encrypts the
     * RankingData and removes the stored string equal to the result.
     */
    private static void removeRankingScore(RankingData rankingData) {
        Log.i(TAG, "removeRankingScore");
        synchronized (sRankingLock) {
            String encryptedRankingData;
            try {
                encryptedRankingData = AES128.encrypt(sEncryptionSeed, rankingData.toJSONString());
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                return;
            }

            SharedPreferences preferences = PreferenceUtil.getPreferences();
            String storedAchievementIDArrayString = preferences.getString(getRankingKey(), null);
            if (TextUtils.isEmpty(storedAchievementIDArrayString) == false) {
                JSONArray storedAchievementIDArray = (JSONArray) JSONValue.parse(storedAchievementIDArrayString);
                storedAchievementIDArray.remove(encryptedRankingData);

                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    if (storedAchievementIDArray.size() == 0) {
                        editor.putString(getRankingKey(), null);
                    } else {
                        editor.putString(getRankingKey(), storedAchievementIDArray.toJSONString());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * Resends every stored achievement ID as a separate request and leaves the work to run on a
     * pool thread.
     */
    static void reportCachedAchievementIDs() {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (sAchievementLock) {
                    // A positive count means answers from the previous batch are still pending, so
                    // this call does nothing rather than sending the same IDs twice.
                    if (sAchievementFlag > 0) {
                        return;
                    }

                    String storedAchievementIDArrayString = PreferenceUtil
                            .getPreferences().getString(getAchievementKey(),
                                    null);
                    if (TextUtils.isEmpty(storedAchievementIDArrayString)) {
                        return;
                    }
                    JSONArray storedAchievementIDArray = (JSONArray) JSONValue
                            .parse(storedAchievementIDArrayString);
                    if (storedAchievementIDArray == null) {
                        return;
                    }

                    Log.i(TAG, "reportCachedAchievementIDs");
                    // The count is set to the number of stored entries before any request is sent.
                    // For example, with three stored IDs it becomes 3, and each handler that runs
                    // lowers it by one until it reaches 0.
                    sAchievementFlag = storedAchievementIDArray.size();
                    for (Object encryptedAchievementID : storedAchievementIDArray) {
                        try {
                            String achievementID;
                            try {
                                achievementID = AES128.decrypt(sEncryptionSeed, (String) encryptedAchievementID);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                                // An entry that cannot be decrypted is skipped and stays stored,
                                // and no request or handler is created for it.
                                continue;
                            }
                            HSPResHandler handler = new HSPResHandler() {
                                @Override
                                public void onReceive(Object arg0, HSPResult res, byte[] body) {
                                    synchronized (FailedDataCacheManager.sAchievementLock) {
                                        // Only a transport-level success whose answer header has
                                        // status 0 removes the ID. Any other outcome keeps the ID
                                        // so a later call can resend it.
                                        if (res.isSuccess()) {
                                            AnsSetAchieved res13Result = new AnsSetAchieved();
                                            MashupMessageUtil.load(res13Result, body);
                                            Log.i(TAG, "reportCachedAchievementID result: " + res.getCode());
                                            if (res13Result.header.status == 0) {
                                                removeAchievementID(achievementID);
                                            }
                                        }
                                        // Decremented whatever the outcome, as the ranking flag is
                                        // cleared, so a failed resend is retried on the next call.
                                        sAchievementFlag--;
                                    }
                                }
                            };
                            ReqSetAchieved req = new ReqSetAchieved();
                            MashupMessageUtil.makeHeader(req.header);
                            req.gameNo = HSPCore.getInstance().getGameNo();
                            req.memberNo = HSPCore.getInstance().getMemberNo();
                            req.achieveId = achievementID;
                            // The request is asynchronous, so the loop continues and the lock is
                            // released before the handlers run. Each handler then takes the lock
                            // again itself.
                            MashupMessageUtil.request(req, handler);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike achievements, all stored ranking scores are sent together in one request, and a
     * single boolean marks that request as in flight.
     */
    static void reportCachedRankingScores() {
        HSPThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (FailedDataCacheManager.sRankingLock) {
                    // While the previous batch is unanswered, this call does nothing, which stops
                    // the same scores from being sent twice.
                    if (sRankingFlag) {
                        return;
                    }

                    String storedRankingScoreString = PreferenceUtil.getPreferences().getString(getRankingKey(), null);
                    if (TextUtils.isEmpty(storedRankingScoreString)) {
                        return;
                    }

                    Log.i(TAG, "reportCachedRankingScores");

                    // The handler keeps this list, so when the answer arrives it removes exactly
                    // the scores that were sent. Scores added while the request is pending stay
                    // stored for the next report.
                    final List<RankingData> rankingDataList = new ArrayList<RankingData>();
                    JSONArray storedRankingDataArray = (JSONArray) JSONValue.parse(storedRankingScoreString);
                    if (storedRankingDataArray == null) {
                        return;
                    }
                    for (Object encryptedRankingData : storedRankingDataArray) {
                        String rankingDataString;
                        try {
                            rankingDataString = AES128.decrypt(sEncryptionSeed, (String) encryptedRankingData);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e);
                            continue;
                        }
                        // Entries that decrypt but do not parse as JSON are left out of the
                        // request and stay stored.
                        RankingData rankingData = RankingData.parseJsonString(rankingDataString);
                        if (rankingData != null) {
                            rankingDataList.add(rankingData);
                        }
                    }

                    ReqSetRankingScoreList request = new ReqSetRankingScoreList();
                    MashupMessageUtil.makeHeader(request.header);
                    request.gameNo = HSPCore.getInstance().getGameNo();
                    // Every score in the batch is tagged with the current member number, which
                    // matches the member part of the key it was read from.
                    for (RankingData rankingData : rankingDataList) {
                        RankingScore rankingScore = new RankingScore();
                        rankingScore.memberNo = HSPCore.getInstance().getMemberNo();
                        rankingScore.rankingFactor = rankingData.mFactor;
                        rankingScore.rankingScore = rankingData.mScore;
                        rankingScore.rankingExtra = rankingData.mExtraData;
                        request.scoreList.add(rankingScore);
                    }
                    HSPResHandler handler = new HSPResHandler() {
                        @Override
                        public void onReceive(Object arg0, HSPResult res, byte[] body) {
                            synchronized (FailedDataCacheManager.sRankingLock) {
                                if (res.isSuccess()) {
                                    AnsSetRankingScoreList result = new AnsSetRankingScoreList();
                                    MashupMessageUtil.load(result, body);
                                    Log.i(TAG, "reportCachedRankingScores result: " + res.getCode());
                                    // Removal happens one entry at a time. Each removeRankingScore
                                    // call re-reads and rewrites the stored array under the same
                                    // reentrant lock.
                                    if (result.header.status == 0) {
                                        for (RankingData rankingData : rankingDataList) {
                                            removeRankingScore(rankingData);
                                        }
                                    }
                                }
                                // The flag is cleared whatever the outcome, so a failed batch is
                                // sent again on the next call.
                                sRankingFlag = false;
                            }
                        }
                    };
                    // The flag is set before the request while the lock is still held, so even a
                    // quick answer cannot clear it first: the handler must wait for this lock.
                    sRankingFlag = true;
                    MashupMessageUtil.request(request, handler);
                }
            }
        });
    }

    /**
     * One cached ranking report. Its JSON form is what gets encrypted and stored, so serialization
     * must stay stable for removal to find entries.
     */
    private static class RankingData {
        private static final String SCORE_KEY = "score";
        private static final String FACTOR_KEY = "factor";
        private static final String EXTRA_DATA_KEY = "extraData";

        private final double mScore;
        private final int mFactor;
        private final String mExtraData;

        private RankingData(double score, int factor, String extraData) {
            mScore = score;
            mFactor = factor;
            mExtraData = extraData;
        }

        /**
         * json-simple reads decimal numbers as Double and integers as Long. For example,
         * {"score":100.0,"factor":3,"extraData":"x"} gives score 100.0, factor 3 (from a Long) and
         * extraData "x". A parse failure logs the text and returns null.
         */
        private static RankingData parseJsonString(String rankingDataString) {
            JSONObject rankingData = (JSONObject) JSONValue.parse(rankingDataString);
            if (rankingData != null) {
                return new RankingData((Double) rankingData.get(SCORE_KEY),
                        (int) (long) ((Long) rankingData.get(FACTOR_KEY)),
                        (String) rankingData.get(EXTRA_DATA_KEY));
            } else {
                Log.e(TAG, "failed to parse ranking json string: " + rankingDataString);
            }
            return null;
        }

        /**
         * LinkedHashMap keeps the order score, factor, extraData, so equal data always produces
         * identical text. Because the score is a double, it is written with a decimal point and
         * reads back as a Double.
         */
        private String toJSONString() {
            Map<Object, Object> data = new LinkedHashMap<Object, Object>();
            data.put(SCORE_KEY, mScore);
            data.put(FACTOR_KEY, mFactor);
            data.put(EXTRA_DATA_KEY, mExtraData);
            return JSONValue.toJSONString(data);
        }

        /**
         * Scores are compared by their bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
         * extraData may be null on either side.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof RankingData) {
                RankingData another = (RankingData) obj;
                return Double.doubleToLongBits(mScore) == Double.doubleToLongBits(another.mScore) &&
                        mFactor == another.mFactor &&
                        (mExtraData == null ? another.mExtraData == null : mExtraData.equals(another.mExtraData));
            }
            return false;
        }
    }
}
