package com.ixrorio.hsp;

/**
 * A member's score in a ranking.
 */
public final class HSPScore {
	/**
	 * Immutable: every field is final and set once in the constructor.
	 */
	private final double mScore;
	private final int mGrade;
	private final int mChangeGrade;
	private final long mMemberNo;
	private final String mExtraData;

	/**
	 * Package-private, so scores are built inside the SDK and games only read them.
	 */
	HSPScore(double score, int grade, int changeGrade, long memberNo, String extraData) {
		mScore = score;
		mGrade = grade;
		mChangeGrade = changeGrade;
		mMemberNo = memberNo;
		mExtraData = extraData;
	}

	public double getScore() {
		return mScore;
	}

	/**
	 * @return the rank of this score
	 */
	public int getGrade() {
		return mGrade;
	}

	/**
	 * @return how much the rank changed since the previous ranking
	 */
	public int getChangeGrade() {
		return mChangeGrade;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	public String getExtraData() {
		return mExtraData;
	}
}
