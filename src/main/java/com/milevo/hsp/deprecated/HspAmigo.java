/*
 * Bridges integer-coded commands to the SDK's mate, follower, block, social point and extra data
 * calls, and turns each asynchronous reply into a named UnityMessage sent back to the caller's
 * handle with the HSPResult. hspAmigoCall parses the incoming message text, reads the arguments
 * each command expects in a fixed order, maps plain ints to SDK enums through the private helpers,
 * and starts the call. Each callback flattens its reply into ints, longs and strings, mapping SDK
 * result and relation enums back to small ints, so sender and receiver depend on the same numeric
 * codes and value order. The class keeps no state; only the captured handle ties a reply to its
 * request.
 */
package com.milevo.hsp.deprecated;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.sns.HSPAmigo;
import com.ixrorio.hsp.sns.HSPAmigo.HSPActionMateCB;
import com.ixrorio.hsp.sns.HSPAmigo.HSPAmigoFollowingType;
import com.ixrorio.hsp.sns.HSPAmigo.HSPAmigoProposedType;
import com.ixrorio.hsp.sns.HSPAmigo.HSPAmigoRelationCode;
import com.ixrorio.hsp.sns.HSPAmigo.HSPAmigoRelationInfoCB;
import com.ixrorio.hsp.sns.HSPAmigo.HSPAmigoRelationResultType;
import com.ixrorio.hsp.sns.HSPAmigo.HSPAmigoSocialPointType;
import com.ixrorio.hsp.sns.HSPAmigo.HSPQueryCountCB;
import com.ixrorio.hsp.sns.HSPAmigo.HSPQueryExtraDataCB;
import com.ixrorio.hsp.sns.HSPAmigo.HSPQueryMateCB;
import com.ixrorio.hsp.sns.HSPAmigo.HSPQueryMateLimitCountCB;
import com.ixrorio.hsp.sns.HSPAmigo.HSPQuerySocialPointCB;
import com.ixrorio.hsp.sns.HSPAmigo.HSPSetSocialMateCB;
import com.ixrorio.hsp.sns.data.HSPAmigoRelationInfo;
import com.ixrorio.hsp.sns.data.HSPAmigoRelationResult;
import com.milevo.hsp.unity.UnityMessage;

import java.util.List;

@SuppressWarnings("unused")
public class HspAmigo
{
	/**
	 * Maps 0, 1 and 2 to follower, followee and mutual follow; any other value, for example 5,
	 * matches no case and keeps the follower default.
	 */
	private static HSPAmigoFollowingType getAmigoFollowingType(int followingType) {
    	HSPAmigoFollowingType type = HSPAmigoFollowingType.HSP_AMIGO_FOLLOWER;

    	switch(followingType) {
		case 0:
			type = HSPAmigoFollowingType.HSP_AMIGO_FOLLOWER;
			break;
		case 1:
			type = HSPAmigoFollowingType.HSP_AMIGO_FOLLOWEE;
			break;
		case 2:
			type = HSPAmigoFollowingType.HSP_AMIGO_MUTUAL_FOLLOW;
			break;
    	}
    	
    	return type;
    }
	
	/**
	 * Maps 0 to proposals from me and 1 to proposals to me; any other value, such as -1 or 2,
	 * keeps the from-me default.
	 */
	private static HSPAmigoProposedType getAmigoProposedType(int proposedType) {
    	HSPAmigoProposedType type = HSPAmigoProposedType.HSP_AMIGO_PROPOSED_FROM_ME;
    	
    	switch(proposedType) {
		case 0:
			type = HSPAmigoProposedType.HSP_AMIGO_PROPOSED_FROM_ME;
			break;
		case 1:
			type = HSPAmigoProposedType.HSP_AMIGO_PROPOSED_TO_ME;
			break;
    	}
    	
    	return type;
    }
	
    /**
     * Turns a relation code into the int sent to the receiver: mate 0, proposed 1, proposal block
     * 2, block 3, none 4, and -1 for any code not listed here. equals is called on the argument,
     * so a null code throws NullPointerException.
     */
    private static int getAmigoRelationCodeValue(HSPAmigoRelationCode code) {
		if(code.equals(HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE)) {
			return 0;
		} else if(code.equals(HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_PROPOSED)) {
			return 1;
		} else if(code.equals(HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_PROPOSAL_BLOCK)) {
			return 2;
		} else if(code.equals(HSPAmigoRelationCode.HSP_AMIGO_RELATION_MATE_BLOCK)) {
			return 3;
		} else if(code.equals(HSPAmigoRelationCode.HSP_AMIGO_RELATION_NONE)) {
			return 4;
		} else {
			return -1;
		}
    }
    
    /**
     * Same scheme for per-member action results: success 0, system error 1, already accepted 2,
     * already requested 3, already blocked 4, already mate 5, no mate 6, and -1 for anything else.
     */
    private static int getAmigoRelationResultValue(HSPAmigoRelationResultType result) {
		if(result.equals(HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_SUCCESS)) {
			return 0;
		} else if(result.equals(HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_SYSTEM_ERROR)) {
			return 1;
		} else if(result.equals(HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_ACCEPTED)) {
			return 2;
		} else if(result.equals(HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_REQUESTED)) {
			return 3;
		} else if(result.equals(HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_BLOCKED)) {
			return 4;
		} else if(result.equals(HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_ALREADY_MATE)) {
			return 5;
		} else if(result.equals(HSPAmigoRelationResultType.HSP_AMIGO_RELATION_RESULT_NO_MATE)) {
			return 6;
		} else {
			return -1;
		}
    }
    
	/**
	 * Dispatches on type from 0 through 25; a type outside that range matches no case, so no SDK
	 * call is made and no reply is ever sent. handle is final because every anonymous callback
	 * captures it to address its reply.
	 */
	public static void hspAmigoCall(int type, final int handle, String message) {
		UnityMessage umsg = new UnityMessage();
		// The message text is parsed once here; each case then pulls its arguments from umsg
		// through the getters, so the sender must pack them in exactly the order the chosen case
		// reads them.
		umsg.setMessage(message);
		switch (type) {
			case 0: // proposeMate		
				// Action replies share one layout: a count, then for each result the member
				// number, the opponent member number and the mapped result code. With two results
				// the message holds 1 + 2 × 3 = 7 values; a null list sends only a 0 count, so the
				// receiver always finds a count first.
				HSPAmigo.proposeMate(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onMatesPropose");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }
                		msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 1: //acceptMate
				// Accept repeats the propose pattern with its own SDK call and message name; a
				// change to the action reply layout has to be made in every copy of this callback.
				HSPAmigo.acceptMate(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onMatesAccept");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 2: //rejectMate
				// Reject uses the same action reply layout, with only the SDK call and the message
				// name changed.
				HSPAmigo.rejectMate(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onMatesReject");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 3: //dismissMate
				// Dismiss uses the same action reply layout; the member number list is the only
				// argument read.
				HSPAmigo.dismissMate(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onMatesDismiss");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
				
			case 4: //deleteMateProposal
				// Deleting proposals uses the same list argument and action reply layout.
				HSPAmigo.deleteMateProposal(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onMatesProposalDelete");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
		
			case 5: //blockMate
				// Blocking uses the same list argument and action reply layout.
				HSPAmigo.blockMate(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onMatesBlock");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 6: //queryProposedMatesCount
				// The int argument is read and mapped to a proposal direction before the call
				// starts. Count replies send 0 when the result is not a success, so the receiver
				// always gets exactly one long.
				HSPAmigo.queryProposedMatesCount(getAmigoProposedType(umsg.getIntValue()), new HSPQueryCountCB() {
	                public void onReceive(long count, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onProposedMatesCountLoad");
	                    if (result.isSuccess()) {
	                        msg.addLongValue(count);
	                    } else {
	                        msg.addLongValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 7: //queryProposedMates
				// These locals live in the scope of the whole switch block, so later cases reuse
				// start and count by assignment alone; wrapping this case in braces or moving it
				// below those cases would stop them compiling. The reads go type, start, then
				// count.
				int type_ = umsg.getIntValue();
				Long start = umsg.getLongValue();
				Long count = umsg.getLongValue();
				// The reply holds a count and then one long per member; a null list sends only a 0
				// count.
				HSPAmigo.queryProposedMates(getAmigoProposedType(type_), start, count, new HSPQueryMateCB() {
	                public void onReceive(List<Long> memberList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onProposedMatesLoad");
	                    if (memberList != null) {
	                        msg.addIntValue(memberList.size());
	                        for (Long memberNo : memberList) {
	                            msg.addLongValue(memberNo);
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 8: //queryAmigoMatesCount
				// Takes no arguments; the reply is one long, 0 when the result is not a success.
				HSPAmigo.queryAmigoMatesCount(new HSPQueryCountCB() {
	                public void onReceive(long count, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onAmigoMatesCountLoad");
	                    if (result.isSuccess()) {
	                        msg.addLongValue(count);
	                    } else {
	                        msg.addLongValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 9: //queryAmigoMates
				// Reassigns the start and count declared in the proposed-mates case; they are read
				// as start, then count.
				start = umsg.getLongValue();
				count = umsg.getLongValue();
				HSPAmigo.queryAmigoMates(start, count, new HSPQueryMateCB() {
	                public void onReceive(List<Long> memberList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onAmigoMatesLoad");
	                    // Unlike the proposed-mates reply, the list goes straight to addLongList
	                    // without a count written here, so its layout is whatever that method
	                    // writes.
	                    msg.addLongList(memberList);
	                    msg.sendMessage(handle, result);

	                }
	            });
				break;

			case 10: //queryAmigoBlockingMembersCount
				// Takes no arguments and replies with one long, 0 on a failed result.
				HSPAmigo.queryAmigoBlockingMembersCount(new HSPQueryCountCB() {
	                public void onReceive(long count, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onAmigoBlockingMembersCountLoad");
	                    if (result.isSuccess()) {
	                        msg.addLongValue(count);
	                    } else {
	                        msg.addLongValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
				
			case 11: //queryAmigoBlockingMembers
				// Reuses start and count again, read in that order, and hands the member list
				// directly to addLongList.
				start = umsg.getLongValue();
				count = umsg.getLongValue();
				HSPAmigo.queryAmigoBlockingMembers(start, count, new HSPQueryMateCB() {
	                public void onReceive(List<Long> memberList, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onAmigoBlockingMembersLoad");
	                    msg.addLongList(memberList);
	                    msg.sendMessage(handle, result);

	                }
	            });
				break;
			case 12://queryRelations
                // Relation replies write a count and then seven values per entry: group id, member
                // number, opponent member number, mapped relation code, social point, extra data
                // and registration date. Three entries make 1 + 3 × 7 = 22 values; a null list
                // sends a 0 count.
                HSPAmigo.queryRelations(umsg.getLongList(), new HSPAmigoRelationInfoCB() {
                    public void onReceive(List<HSPAmigoRelationInfo> relationList, HSPResult result) {
                        UnityMessage msg = new UnityMessage("onAmigoRelationsLoad");
                        if(relationList != null) {
                            msg.addIntValue(relationList.size());
                            for (HSPAmigoRelationInfo relation : relationList) {
                                msg.addStringValue(relation.getGroupId());
                                msg.addLongValue(relation.getMemberNo());
                                msg.addLongValue(relation.getOpponentMemberNo());
                                msg.addIntValue(getAmigoRelationCodeValue(relation.getRelationCode()));
                                msg.addLongValue(relation.getSocialPoint());
                                msg.addStringValue(relation.getExtraData());
                                msg.addStringValue(relation.getRegDate());
                            }
                        } else {
                            msg.addIntValue(0);
                        }
                        msg.sendMessage(handle, result);
                    }
                });
				break;

			case 13: //requestSetSocialPoint
				// Reads the point command, the point value and the member number, in that order.
				int pointCommand = umsg.getIntValue();
				Long pointValue = umsg.getLongValue();
				Long amigoMemNo = umsg.getLongValue();
				HSPAmigoSocialPointType pointType = HSPAmigoSocialPointType.HSP_AMIGO_SOCIAL_POINT_ADD;

				// 0 selects add and 1 selects update; any other command, such as 2, keeps the add
				// default set above.
				switch(pointCommand) {
				case 0:
					pointType = HSPAmigoSocialPointType.HSP_AMIGO_SOCIAL_POINT_ADD;
					break;
				case 1:
					pointType = HSPAmigoSocialPointType.HSP_AMIGO_SOCIAL_POINT_UPDATE;
					break;
				}
				// The reply carries no values beyond the result.
				HSPAmigo.requestSetSocialPoint(pointType, pointValue, amigoMemNo, new HSPSetSocialMateCB() {
					public void onResult(HSPResult result) {
						UnityMessage msg = new UnityMessage("onSocialPointSet");
						msg.sendMessage(handle, result);
					}
				});
				break;
				
			case 14: //querySocialPoint
				// One long is read and passed on; the reply holds the social point, or 0 when the
				// result is not a success.
				Long value = umsg.getLongValue();
				HSPAmigo.querySocialPoint(value, new HSPQuerySocialPointCB() {
	                public void onReceive(long socialPoint, HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onSocialPointLoad");
	                    if (result.isSuccess()) {
	                        msg.addLongValue(socialPoint);
	                    } else {
	                        msg.addLongValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 15: // requestSetExtraData
				// Reads a long and then a string. memberNo is declared in the switch scope here
				// and reassigned by the extra data query case below, which depends on this
				// declaration coming first.
				Long memberNo = umsg.getLongValue();
				String extraData = umsg.getStringValue();
				HSPAmigo.requestSetExtraData(memberNo, extraData, new HSPSetSocialMateCB() {
	                public void onResult(HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onAmigoExtraDataSet");
	                    msg.sendMessage(handle, result);
	                }
	            });
				break;
			
			case 16://queryExtraData
	            memberNo = umsg.getLongValue();
	            HSPAmigo.queryExtraData(memberNo, new HSPQueryExtraDataCB() {
	                public void onReceive(String extraData, HSPResult result) {
	                    UnityMessage msg = new UnityMessage("onAmigoExtraDataLoad");
	                    // A failed query sends "" in place of extraData, so the reply always
	                    // carries one string value.
	                    if(result.isSuccess()) {
	                        msg.addStringValue(extraData);
	                    } else {
	                        msg.addStringValue("");
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
	            break;
	        
			case 17://queryRelationsAll
	        	// Uses the same seven-value entry layout as the relations reply, under a different
	        	// message name.
	        	HSPAmigo.queryRelationsAll(umsg.getLongList(), new HSPAmigoRelationInfoCB() {
	        		public void onReceive(List<HSPAmigoRelationInfo> relationList, HSPResult result) {
	        			UnityMessage msg = new UnityMessage("onAmigoRelationsAllLoad");
	        			if(relationList != null) {
	        				msg.addIntValue(relationList.size());
	        				for (HSPAmigoRelationInfo relation : relationList) {
	        					msg.addStringValue(relation.getGroupId());
	        					msg.addLongValue(relation.getMemberNo());
	        					msg.addLongValue(relation.getOpponentMemberNo());
	        					msg.addIntValue(getAmigoRelationCodeValue(relation.getRelationCode()));
	        					msg.addLongValue(relation.getSocialPoint());
	        					msg.addStringValue(relation.getExtraData());
	        					msg.addStringValue(relation.getRegDate());
	                        }
	        			} else {
	        				msg.addIntValue(0);
	        			}
	        			msg.sendMessage(handle, result);
	                }
	            });
				break;
	            
			case 18://requestSetFollowers
	            // Setting and dismissing followers reuse the action layout: a count, then member,
	            // opponent and mapped result code for each entry.
	            HSPAmigo.requestSetFollowers(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                    UnityMessage msg = new UnityMessage("onAmigoFollowersSet");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }

	                    msg.sendMessage(handle, result);
	                }
	            });
	            break;
	            
			case 19://dismissFollowers
	            HSPAmigo.dismissFollowers(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                    UnityMessage msg = new UnityMessage("onAmigoFollowersDismiss");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }

	                    msg.sendMessage(handle, result);
	                }
	            });
	            break;
	            
			case 20://queryFollowingCount
	            // The following type is read and mapped before the call: 0, 1 and 2 select
	            // follower, followee and mutual follow. The count reply sends 0 on failure.
	            HSPAmigo.queryFollowingCount(getAmigoFollowingType(umsg.getIntValue()), new HSPQueryCountCB() {
	                public void onReceive(long count, HSPResult result) {
	                    UnityMessage msg = new UnityMessage("onAmigoFollowingCountLoad");
	                    if (result.isSuccess()) {
	                        msg.addLongValue(count);
	                    } else {
	                        msg.addLongValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
	            break;
	            
			case 21://queryFollowingList
				// Reads the following type, then start and count, reusing the start and count
				// variables from the proposed-mates case; the list reply goes directly to
				// addLongList.
				int type__ = umsg.getIntValue();
	            start = umsg.getLongValue();
	            count = umsg.getLongValue();
	            HSPAmigo.queryFollowingList(getAmigoFollowingType(type__), start, count, new HSPQueryMateCB() {
	                public void onReceive(List<Long> memberList, HSPResult result) {
	                    UnityMessage msg = new UnityMessage("onAmigoFollowingListLoad");
	                    msg.addLongList(memberList);
	                    msg.sendMessage(handle, result);
	                }
	            });
	            break;

			case 22://queryMatesLimitCount
	            // Takes no arguments; the limit reply is one long, 0 when the result is not a
	            // success.
	            HSPAmigo.queryMatesLimitCount(new HSPQueryMateLimitCountCB() {
	                public void onReceive(long count, HSPResult result) {
	                    UnityMessage msg = new UnityMessage("onMatesLimitCountLoad");
	                    if (result.isSuccess()) {
	                        msg.addLongValue(count);
	                    } else {
	                        msg.addLongValue(0);
	                    }
	                    msg.sendMessage(handle, result);
	                }
	            });
	            break;
				
			case 23://blockProposalMates
	            // Reads a member number list and replies with the action layout under its own
	            // message name.
	            HSPAmigo.blockProposalMates(umsg.getLongList(), new HSPActionMateCB() {
	                public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
	                    UnityMessage msg = new UnityMessage("onProposalMatesBlock");
	                    if (relationList != null) {
	                        msg.addIntValue(relationList.size());
	                        for (HSPAmigoRelationResult r : relationList) {
	                            msg.addLongValue(r.getMemberNo());
	                            msg.addLongValue(r.getOpponentMemberNo());
	                            msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
	                        }
	                    } else {
	                        msg.addIntValue(0);
	                    }

	                    msg.sendMessage(handle, result);
	                }
	            });
	            break;
	            
			case 24: 
				// Cancels blocks for the listed member numbers; the reply uses the same
				// count-plus-triples action layout.
				HSPAmigo.cancelBlockMate(umsg.getLongList(), new HSPActionMateCB() {
					public void onReceive(List<HSPAmigoRelationResult> relationList, HSPResult result) {
						UnityMessage msg = new UnityMessage("onBlockMatesCancel");
						if (relationList != null) {
							msg.addIntValue(relationList.size());
							for (HSPAmigoRelationResult r : relationList) {
								msg.addLongValue(r.getMemberNo());
								msg.addLongValue(r.getOpponentMemberNo());
								msg.addIntValue((int)getAmigoRelationResultValue(r.getResult()));
							}
						} else {
							msg.addIntValue(0);
						}	
						msg.sendMessage(handle, result);
					}
				});
				break;
				
			case 25:
				// Sends the member number list and replies with the result only, using the same
				// result-only callback type as the set cases.
				HSPAmigo.requestAutoAddMate(umsg.getLongList(), new HSPSetSocialMateCB() {
	                public void onResult(HSPResult result) {
	                	UnityMessage msg = new UnityMessage("onAutoAddMates");
                		msg.sendMessage(handle, result);
	                }
				});
				break;
		}
	}
}
