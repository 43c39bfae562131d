/*
 * Bridges a Unity caller to HSP social calls through numbered function codes. hspSocialCall
 * unpacks the parameter string, starts an asynchronous query, and sends the callback's data back
 * as a named UnityMessage with the caller's handle and the HSPResult. Map results are flattened
 * into a count followed by key and value pairs, while friend profiles are sent as an object list.
 * hspSocialGet reads one string field of a stored SocialFriendProfile by its handle.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.HSPSocial.GlobalIdp;
import com.ixrorio.hsp.HSPSocial.HSPLoadFriendsCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryHSPMemeberNosCB;
import com.ixrorio.hsp.HSPSocial.HSPQueryIdpIdsCB;
import com.ixrorio.hsp.social.SocialFriendProfile;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class HspSocial 
{
	/**
	 * Function codes 0 to 2 are handled; any other code starts nothing and sends no reply. The
	 * handle is only passed back with each reply.
	 */
	public static void hspSocialCall(int function, final int handle, String param)
	{
		UnityMessage request = new UnityMessage();
		request.setMessage(param);
		
		switch(function)
		{
		case 0: //queryHSPMemberNos
			{
				List<String> tokens = request.getStringList(); 
				
				HSPSocial.queryHSPMemberNos(tokens, new HSPQueryHSPMemeberNosCB() {
					
					@Override
					public void onHSPMemberNosReceive(Map<String, Long> hspMembers, HSPResult result) {
						
						UnityMessage memberList = new UnityMessage("onHSPMemberNosLoad");
						if (hspMembers != null) {
							// Counting needs its own pass because the count must be written before
							// any pair.
							int memberCount = 0;
							for (Long memberNo : hspMembers.values()) {
								if (memberNo != null) memberCount++;
							}
							memberList.addIntValue(memberCount);
							
						    // Entries with a null member number are skipped and are not included
						    // in the count above, so the count matches the pairs that follow.
						    for (Entry<String, Long> entry : hspMembers.entrySet()) {
						    	if(entry.getValue()!=null)
						    	{
						    		memberList.addStringValue(entry.getKey());
					    			memberList.addLongValue(entry.getValue());
						    	}
					    	}
						}else {
							// A null map still sends a count of zero, so the receiver always finds
							// a leading count to read.
							memberList.addIntValue(0);
						}
						
						memberList.sendMessage(handle, result);
					}
				});
			
				break;
			}
		case 1: //queryIdpIds
			{
				
				List<Long> member = request.getLongList(); 
				
				HSPSocial.queryIdpIds(member, new HSPQueryIdpIdsCB() {
					
					@Override
					public void onOauthIDsReceive(Map<Long, String> idpIds, HSPResult result) {
						
						UnityMessage idpIDList = new UnityMessage("onIdpIdsLoad");
						if (idpIds != null) {
							int idpCount = 0;
							for (String idpId : idpIds.values()) {
								if (idpId != null) idpCount++;
							}
							idpIDList.addIntValue(idpCount);
							
						    // The same count-then-pairs layout applies here, with the key and
						    // value order reversed to long then string. Null values are skipped
						    // and not counted.
						    for (Entry<Long, String> entry : idpIds.entrySet()) {
						    	if(entry.getValue()!=null)
						    	{
						    		idpIDList.addLongValue(entry.getKey());
						    		idpIDList.addStringValue(entry.getValue());						    			
						    	}
					    	}
						}else {
							idpIDList.addIntValue(0);
						}
						
						idpIDList.sendMessage(handle, result);
					}
				});
			
				break;
			}

		case 2: //loadFriends
			{
				// Read order is friend provider code, offset, limit.
				int idpGlobalFrinedIdp = request.getIntValue();
				int offset = request.getIntValue();
				int limit = request.getIntValue();
				
				// Codes 0, 1 and 2 select Facebook, Google+ and Game Center. Any other code keeps
				// this Facebook default instead of failing.
				GlobalIdp idpType = GlobalIdp.FRIEND_IDP_FACEBOOK;
				if(idpGlobalFrinedIdp == 0)
				{
					idpType = GlobalIdp.FRIEND_IDP_FACEBOOK;
				}
				else if(idpGlobalFrinedIdp == 1)
				{
					idpType = GlobalIdp.FRIEND_IDP_GOOGLEPLUS;
				}
				else if(idpGlobalFrinedIdp == 2)
				{
					idpType = GlobalIdp.FRIEND_IDP_APPLE_GAMECENTER;
				}
				
				HSPSocial.loadFriends(idpType, offset, limit, new HSPLoadFriendsCB() {
					
					@Override
					public void onCompletion(List<SocialFriendProfile> friends, HSPResult result) {
						
						UnityMessage profileList = new UnityMessage("onIdpFriendsLoad");
						profileList.addObjectList(friends);
						profileList.sendMessage(handle,result);
					}
				});
				
				break;
			}
		}
	}

	public static String hspSocialGet(int function, String param) 
	{
		UnityMessage request = new UnityMessage();
		request.setMessage(param);
		
		int handle = request.getIntValue();
		String value = null;
		// The object is fetched once before the switch. If the handle maps to anything other than
		// a SocialFriendProfile, every case leaves value null.
		Object social = ObjectManager.getObject(handle);
		
		switch(function)
		{
		case 0: //getSocialID
			
			if(social!= null &&  social instanceof SocialFriendProfile)
			{
				value = ((SocialFriendProfile)social).getSocialId();
			}
			
			break;
			
		case 1: //getSocialNickname
			if(social!= null &&  social instanceof SocialFriendProfile)
			{
				value = ((SocialFriendProfile)social).getSocialNickname();
			}
			
			break;
			
		case 2: //getSocialPhotoUrl
			if(social!= null &&  social instanceof SocialFriendProfile)
			{
				value = ((SocialFriendProfile)social).getSocialPhotoUrl();
			}
			break;
		}
		
		return value;
	}
}
