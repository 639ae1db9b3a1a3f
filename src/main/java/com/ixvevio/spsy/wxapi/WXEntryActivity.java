/*
 * Receives callbacks from the WeChat SDK and turns a WeChat authorization into an app login or
 * into binding the WeChat account to the signed-in user. onCreate and onNewIntent hand each
 * incoming intent to IWXAPI.handleIntent, which calls back onReq or onResp on this activity. For a
 * successful authorization, onResp trades the code for an access token and reads openid and
 * unionid out of the reply. With c_cur_wyxreturn_flag 1 it then fetches the profile and logs in
 * through userlogindata. With flag 2 it stores the unionid through useruniondata. All intermediate
 * and resulting state lives in fields of the pubapplication object, and load_handler shows
 * progress toasts or finishes the activity.
 */
package com.ixvevio.spsy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import com.ixvevio.spsy.Listmain;
import com.ixvevio.spsy.R;
import com.ixvevio.spsy.pubapplication;
import com.ixvevio.spsy.pubfunc;
import com.ixvevio.spsy.tools.MD5;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Has no layout of its own; onResp always ends by finishing it, so it only lives for the length of
 * one SDK callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * Created and registered in onCreate; onNewIntent calls it without a null check, so it relies
	 * on onCreate having run first.
	 */
	private IWXAPI wexin_api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {		
		// Window features must be requested before any content is set, hence this comes before
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        //创建IWXAPI接口
        wexin_api = WXAPIFactory.createWXAPI(this, ((pubapplication)getApplication()).c_pub_wexin_wyxapp_id, false);
        //注册需要通信的微信信息到微信服务器
        wexin_api.registerApp(((pubapplication)getApplication()).c_pub_wexin_wyxapp_id);
        
        // Hands the launching intent to the SDK, which calls back onReq for a request or onResp
        // for a response.
        wexin_api.handleIntent(getIntent(), this);
    }
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls, such as the extras copy in
        // goToGetMsg, see this new intent instead of the one that first created the activity.
        setIntent(intent);
        wexin_api.handleIntent(intent, this);
    }
 
	/**
	 * Only a get-message request is acted on; it forwards to GetWXActivity, which also finishes
	 * this activity. Show-message and other request types return without finishing it.
	 */
	public void onReq(BaseReq req) {
        switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
        	goToGetMsg();		
            break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
            break;
        default:
            break;
        }
	}
 
	/**
	 * Denied, cancelled and unlisted codes do nothing but fall through to the final finish. On
	 * ERR_OK the flag picks the work: 1 logs in from the WeChat profile, 2 binds the unionid to
	 * the signed-in user, and any other value calls savebaikeshare instead. Every branch ends in
	 * finish.
	 */
	public void onResp(BaseResp resp) {
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            break;
        case BaseResp.ErrCode.ERR_OK:
        	if(((pubapplication)getApplication()).c_cur_wyxreturn_flag==1 || ((pubapplication)getApplication()).c_cur_wyxreturn_flag==2){
        	// Only SendAuth responses carry an authorization code; other successful responses with
        	// flag 1 or 2 just reach the final finish.
        	if (resp instanceof SendAuth.Resp){
        		SendAuth.Resp at = (SendAuth.Resp) resp;
                String code = at.code;
                
                // App id and key come from pubapplication and the host from the c_wx_api_domain
                // string resource.
                String url = getString(R.string.c_wx_api_domain)+"/sns/oauth2/access_token?appid="+
                			 ((pubapplication)getApplication()).c_pub_wexin_wyxapp_id +
                			 "&secret="+
                			 ((pubapplication)getApplication()).c_pub_wexin_wyxapp_key +
                			 "&code="+code+"&grant_type=authorization_code";                                                                         
                //读服务器数据------------------------------------------------
        		String result = pubfunc.getContent(url,"utf-8",6);
             	// getContent reports an HTTP failure as the text http_error_400. One retry is made
             	// with an extra ron parameter; if it fails too, a toast is shown and the error
             	// text flows on to the checks below, where it matches no key.
             	if(result.equalsIgnoreCase("http_error_400")){
            			//=------------------------错误重试---------------------
            			url += "&ron=1";
    					result = pubfunc.getContent(url,"utf-8",6);
    					if(result.equalsIgnoreCase("http_error_400")){
    	            		((pubapplication)getApplication()).showpubToast("微信授权失败！网络错误。");
    	            	}
            	}     	

                // An empty result makes the access_token check fail, so nothing is parsed and the
                // activity just finishes.
                if(result==null){
                	result="";
                }               
                               
               	if(result.indexOf("access_token")>=0){
               	 //解析数据
               	 if ((result.indexOf("access_token")>0) && (result.indexOf("openid")>0)){
	               	 // Values are cut straight out of the JSON text. 15 is the 12 characters of
	               	 // access_token plus quote, colon, quote, so for {"access_token":"ABC",...}
	               	 // startPos lands on A and the value runs to the next quote, giving ABC.
	               	 int startPos = result.indexOf("access_token")+15; 
	                 String s_token = result.substring(startPos); 
	                 int endPos = s_token.indexOf("\"");
	                 String newstr = s_token.substring(0, endPos);//写入token
	                                  
	                 // Same scheme for openid: 6 characters plus 3 gives 9.
	                 int startPos1 = result.indexOf("openid")+9; 
	                 String s_openid = result.substring(startPos1); 
	                 int endPos1 = s_openid.indexOf("\"");
	                String s_c_openid = s_openid.substring(0, endPos1);//写入openid
	                  
	                  //读取unionid
	                  int startPos_unionid = result.indexOf("unionid")+10; 
	                  // unionid is 7 characters plus quote, colon, quote, so its value starts 10
	                  // past the key.
	                  String s_unionid = result.substring(startPos_unionid); 
	                  int endPos_unionid = s_unionid.indexOf("\"");
	                  String tmp_s_c_unionid = s_unionid.substring(0, endPos_unionid);
	                  // A unionid shorter than 10 characters counts as a failed lookup: a toast is
	                  // shown, and neither login nor binding is attempted.
	                  if(tmp_s_c_unionid.length()<10){
	                	  ((pubapplication)getApplication()).showpubToast("获取用户信息失败！请重新授权登陆。");
	                  }else{
	                	  // Flag 1: fetch the WeChat profile with the new token and openid before
	                	  // logging in.
	                	  if(((pubapplication)getApplication()).c_cur_wyxreturn_flag==1){
	      	                	String user_info_url = getString(R.string.c_wx_api_domain)+"/sns/userinfo?access_token="+
	     			        		 				   newstr +
	     			        		 				   "&openid="+
	     			        		 				   s_c_openid;                                                                       
	      	                	//读服务器数据------------------------------------------------
	      	       		        result = pubfunc.getContent(user_info_url,"utf-8",6);
	      	        	     	// Same single retry as the token request, this time marked ron=2.
	      	        	     	if(result.equalsIgnoreCase("http_error_400")){
	      	        	     		//=------------------------错误重试---------------------
	      	        	     		user_info_url += "&ron=2";
	      	        					result = pubfunc.getContent(user_info_url,"utf-8",6);
	      	        					if(result.equalsIgnoreCase("http_error_400")){
	      	        	            		((pubapplication)getApplication()).showpubToast("获取用户信息失败！网络错误。");
	      	        	            	}
	      	        	     	}        			        
	      	        	                 
	      	        		    if(result==null){
	      	        		    	result="";
	      	        		    }
	      	                              
	      	               if(result.indexOf("openid")>=0){           	             	
	      	             // Profile fields are read only when openid and nickname are both present;
	      	             // otherwise nothing is stored and the activity just finishes.
	      	             if ((result.indexOf("openid")>0) && (result.indexOf("nickname")>0)){//成功返回
	      	        	       // nickname is 8 characters plus quote, colon, quote, giving 11.
	      	        	       int get_startPos = result.indexOf("nickname")+11; //Nickname
	      	                   String s_part = result.substring(get_startPos); 
	      	                   int get_endPos = s_part.indexOf("\"");
	      	                   String s_Nickname = s_part.substring(0, get_endPos);
	      	        			
	      	                   get_startPos = result.indexOf("headimgurl")+13; //HeadImgurl
	      	                   s_part = result.substring(get_startPos); 
	      	                   s_part = s_part.replace("\\", "");//删除转义字符
	      	                   get_endPos = s_part.indexOf("\"");
	      	                   String s_HeadImgurl = s_part.substring(0, get_endPos);
	      	                   
	      	                   // sex is an unquoted JSON number, so the offset is 3 plus quote and
	      	                   // colon, 5, and the value ends at the next comma: "sex":1, gives 1.
	      	                   get_startPos = result.indexOf("sex")+5; //Sex
	      	                   s_part = result.substring(get_startPos); 
	      	                   get_endPos = s_part.indexOf(",");
	      	                   String s_Sex = s_part.substring(0, get_endPos);
	      	                  // Only 1 maps to the first label; 0, 2 or any other value gets the
	      	                  // second.
	      	                  if(s_Sex.equalsIgnoreCase("1")){
	      	                	s_Sex = "男";	      	                	
	      	                  }else{
	      	                	s_Sex = "女";	 
	      	                  }
	      	                  
		      	              ((pubapplication)getApplication()).c_tmp_login_openid = s_c_openid;
		      	              ((pubapplication)getApplication()).c_tmp_login_unionid = tmp_s_c_unionid;
		      	              ((pubapplication)getApplication()).c_tmp_login_nickname = s_Nickname;
		      	              ((pubapplication)getApplication()).c_tmp_login_headimgurl = s_HeadImgurl;
		      	              ((pubapplication)getApplication()).c_tmp_login_sex = s_Sex;
	      	                  
	      	                   // 验证用户登录 服务器---------------------------------------							    	              	                 	
	      	               	   boolean ret_bl = false; 
	      	               	   // Logs in by the unionid just stored on pubapplication. Up to three
	      	               	   // attempts are made. Before the second and third attempts,
	      	               	   // load_handler gets code 50, then 51, to show a toast, and the
	      	               	   // thread waits two seconds. The result of the third attempt is not
	      	               	   // checked.
	      	               	   ret_bl = userlogindata("0", "6", ((pubapplication)getApplication()).c_tmp_login_unionid,"");  	            	 
	      	               	   
	      	               	   if(!ret_bl){//错误重试
	      	               		   try {
		      	                	     Message m = new Message();
		      	                	     m.what = 50;
		      	                	     load_handler.sendMessage(m);          		
		      	                	     Thread.sleep(2000); //等待2秒后重试
		      	              	   } catch (InterruptedException e) {
		      	              	   }
	      	               		 ret_bl = userlogindata("0", "6", ((pubapplication)getApplication()).c_tmp_login_unionid,"");
	      	               		 
	      	               		 if(!ret_bl){
		      	               		   try {
		      	                	     Message m = new Message();
		      	                	     m.what = 51;
		      	                	     load_handler.sendMessage(m);          		
		      	                	     Thread.sleep(2000); //等待2秒后重试
		      	              	   } catch (InterruptedException e) {
		      	              	   }
		    	               		 userlogindata("0", "6", ((pubapplication)getApplication()).c_tmp_login_unionid,"");		
	      	               		 }
	      	               	   }	   
	                	       // Finishes after the login attempts whatever their outcome.
	                	       this.finish();	
	      	               }
	      	               }
	                	  }else{
	                		  ((pubapplication)getApplication()).c_tmp_login_openid = s_c_openid;
	    	                  ((pubapplication)getApplication()).c_tmp_login_unionid = tmp_s_c_unionid;
		                      ((pubapplication)getApplication()).c_pub_cur_wxunionid = tmp_s_c_unionid;
		                                             
		                      // Flag 2: the unionid is also copied to c_pub_cur_wxunionid before
		                      // the save. On success the activity finishes and returns early; on
		                      // failure a toast is shown and the final finish below still runs.
		                      if(useruniondata()){		                    	  
		            		     this.finish();	 
		            		     return;
		                      }else{		                    	  
		                        ((pubapplication)getApplication()).showpubToast("微信授权失败！网络中断。");
		                      }
	                	  }                
	               }
               	 }else{
                              ((pubapplication)getApplication()).showpubToast("获取用户信息失败！网络中断。");	
                 }
               	}  	        
        	  }
        	}else{
        		((pubapplication)getApplication()).savebaikeshare();
        	}  
        	  
        	break;
        default:
        	break;
        }
        
        // Reached by every path except the successful unionid save, which has already returned.
        this.finish();	
	}
	
	/**
	 * Forwards the WeChat request to GetWXActivity by copying all extras of the current intent,
	 * which onNewIntent keeps up to date, and then closes this activity.
	 */
	private void goToGetMsg() {
		Intent intent = new Intent(this, GetWXActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
    }
	
	/**
	 * Assumes the message's media object is a WXAppExtendObject; the cast throws
	 * ClassCastException for any other type. It gathers description, extInfo and filePath into
	 * text, then opens Listmain and finishes.
	 */
	private void goToShowMsg(ShowMessageFromWX.Req showReq) {
		WXMediaMessage wxMsg = showReq.message;		
		WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
		
		StringBuffer msg = new StringBuffer(); // 组织消息内容
		msg.append("description: ");
		msg.append(wxMsg.description);
		msg.append("\n");
		msg.append("extInfo: ");
		msg.append(obj.extInfo);
		msg.append("\n");
		msg.append("filePath: ");
		msg.append(obj.filePath);		
		
		Intent intent = new Intent(this, Listmain.class);
		startActivity(intent);
		finish();
	}
	
	  /**
	   * Created while the activity is constructed, so the no-argument Handler binds to the main
	   * thread's looper and runs its messages there even when they are sent from a worker thread.
	   * Codes 1 and 2 finish the activity, 50 and 51 show the first and second retry toasts, and
	   * other codes are ignored.
	   */
	  private Handler load_handler = new Handler(){
		    @Override
		    public void handleMessage(Message msg) {
		    switch (msg.what){
		      case 1:
		          finish();
		        break;
		      case 2:
		    	  finish();
		    	break;
		      case 50:
		    	  ((pubapplication)getApplication()).showpubToast("网络有点慢，正在努力加载中...");
		    	break;
		      case 51:
		    	  ((pubapplication)getApplication()).showpubToast("请稍等，我正在努力加载中...");
		        break;
		      }   
		    }
		};  
	

	  //保存微信unionid
		private boolean useruniondata(){
			// Saves the unionid for the signed-in user c_pub_cur_user on the server. Returns true
			// only when the POST reply equals 1, ignoring case; an HTTP error, any other reply or
			// any exception yields false.
			boolean blRet = false;
			//网络读出数据--------------------------------------------------------------------	   					   	
			String s_c_ac="ixvevio_savepuddata_"+"24"+((pubapplication)getApplication()).GetNowDate(1);
		    // c_ac is an MD5 of a fixed prefix, the category 24 and the GetNowDate(1) string; that
		    // same date string is also sent as c_acdate.
		    String mdvalue = MD5.lowMD5(s_c_ac);

		    Map<String, String> rawParams = new HashMap<String, String>();
			rawParams.put("c_lb", "24" );  
			rawParams.put("c_uid", ((pubapplication)getApplication()).c_pub_cur_user );
			rawParams.put("c_unionid", ((pubapplication)getApplication()).c_tmp_login_unionid );
			rawParams.put("c_ac", mdvalue );
			rawParams.put("c_acdate", ((pubapplication)getApplication()).GetNowDate(1) );
			try 
	 		{	
				String s_user_domain_m = ((pubapplication)getApplication()).c_cur_user_domain;
				String request_addr =  ((pubapplication)getApplication()).c_pub_webdomain_m;
				// A non-empty per-user domain overrides the default web domain; c_cur_user_domain
				// must not be null, since length() is called on it.
				if(s_user_domain_m.length()!=0){
					 request_addr =s_user_domain_m;
			    }				
				 String result = pubfunc.sendPostRequest(request_addr + ((pubapplication)getApplication()).c_save_pubdata_m_url, rawParams ,"utf-8",6);	         				 
		         
		         if(result.equalsIgnoreCase("http_error_400")){
					}else{            
		             if(result.equalsIgnoreCase("1")){	            	 
		            	blRet = true;
		             }       
		         }
			}
	        catch (Exception e) 
	 		{
	 		}
			
			return blRet;
		}
		
		//验证登录
		 private boolean userlogindata(String s_lb,String s_i_user_sort,String s_c_user_id,String s_c_user_pwd){
		   	// Looks the user up on the server by id and, on success, copies the returned profile
		   	// into pubapplication fields and the local user tables. Returns true only when the XML
		   	// reply's error element is 0 and every later step completes; any exception is caught
		   	// and gives false.
		   	boolean blRet = false;
		   	try {
		   	//网络读出数据--------------------------------------------------------------------
		   	String s_c_ac="ixvevio_pubdata_"+((pubapplication)getApplication()).GetNowDate(1);
		    String mdvalue = MD5.lowMD5(s_c_ac);  
		    
		    String s_c_ac2="wyx_wxyz_"+s_lb+s_c_user_id;
		    // mdvalue depends only on the date, while mdvalue2 hashes another fixed prefix with
		    // s_lb and the user id, so it changes with the user but not with the day.
		    String mdvalue2 = MD5.lowMD5(s_c_ac2);
		    
		    String s_user_domain_m = ((pubapplication)getApplication()).c_cur_user_domain;
			String request_addr =  ((pubapplication)getApplication()).c_pub_webdomain_m;
			if(s_user_domain_m.length()!=0){
				 request_addr =s_user_domain_m;
		    }	
		                                                                         
		    // The host is chosen as in useruniondata. All values are appended as given, and
		    // s_c_user_pwd goes into c_rum.
		    String url = request_addr+((pubapplication)getApplication()).c_read_pubxml_url+"?c_lb="+s_lb+"&c_sort="+s_i_user_sort+"&c_uid="+s_c_user_id+"&c_ac="+mdvalue+
		    		                                                                  "&c_ac2="+mdvalue2+
		    		                                                                  "&c_acdate="+((pubapplication)getApplication()).GetNowDate(1)+
		    		                                                                  "&c_rum="+s_c_user_pwd;
		    //读服务器数据------------------------------------------------
			String result = pubfunc.getContent(url,"utf-8",6);
	     	// An HTTP failure returns false at once, before any parsing.
	     	if(result.equalsIgnoreCase("http_error_400")){
	            		return false;
	     	}    
	     	
	     	//解析数据
	     	Document doc = null;
			 String wymb, imgURI;			 
		   	 String c_logid,c_name,c_like,c_yztxt,c_pic,c_email,c_sex,c_age,c_walktodaykm,c_introduce,c_area,c_areaname,c_yahoo,c_wxid,c_qqid;
		   	 String c_xueli,c_job,c_address,c_compname,c_wxopenid,c_wxunionid,c_uservip,c_mob,c_describe,c_link;
		   	 
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// 禁止解析外部实体，解析器不支持时忽略
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e1) {
				}
				// getBytes uses the platform default charset to turn the reply back into bytes for
				// the parser.
				doc = dbf.newDocumentBuilder()
				 .parse(new ByteArrayInputStream(result.getBytes()));
				Element root = doc.getDocumentElement();	
				// item(0) is null when an element is absent, and getFirstChild is null for an
				// empty element. Either case throws inside the try and gives false, so every
				// element read below must exist and have text.
				int str_err = Integer.parseInt(root.getElementsByTagName("error").item(0)
						 .getFirstChild().getNodeValue().toString());
			     if(str_err == 0){                                                                                                                             				     	
			     //解析登录数据---------------------------------------------------
				     c_logid = root.getElementsByTagName("userno").item(0).getFirstChild().getNodeValue().toString();
				     c_name  = root.getElementsByTagName("name").item(0).getFirstChild().getNodeValue().toString();
				     c_area  = root.getElementsByTagName("areano").item(0).getFirstChild().getNodeValue().toString();
				     c_areaname = root.getElementsByTagName("areaname").item(0).getFirstChild().getNodeValue().toString();
				     c_pic = root.getElementsByTagName("userpic").item(0).getFirstChild().getNodeValue().toString();
				     c_sex = root.getElementsByTagName("usersex").item(0).getFirstChild().getNodeValue().toString();
				     c_age = root.getElementsByTagName("userage").item(0).getFirstChild().getNodeValue().toString();
				     c_email = root.getElementsByTagName("email").item(0).getFirstChild().getNodeValue().toString();
				     c_introduce = root.getElementsByTagName("rsgy").item(0).getFirstChild().getNodeValue().toString();
				     c_walktodaykm = root.getElementsByTagName("userkm").item(0).getFirstChild().getNodeValue().toString();				     
				     c_compname = root.getElementsByTagName("c_compname").item(0).getFirstChild().getNodeValue().toString();
				     c_address = root.getElementsByTagName("c_add").item(0).getFirstChild().getNodeValue().toString();
				     c_xueli = root.getElementsByTagName("c_xueli").item(0).getFirstChild().getNodeValue().toString();
				     c_job = root.getElementsByTagName("c_job").item(0).getFirstChild().getNodeValue().toString();
				     c_mob = root.getElementsByTagName("c_mob").item(0).getFirstChild().getNodeValue().toString();
				     c_qqid = root.getElementsByTagName("c_qq").item(0).getFirstChild().getNodeValue().toString();
				     c_yahoo = root.getElementsByTagName("c_yahoo").item(0).getFirstChild().getNodeValue().toString();
				     wymb = root.getElementsByTagName("userwymb").item(0).getFirstChild().getNodeValue().toString();
				     c_wxopenid = root.getElementsByTagName("c_openid").item(0).getFirstChild().getNodeValue().toString();
				     c_wxunionid = root.getElementsByTagName("c_unionid").item(0).getFirstChild().getNodeValue().toString();
				     c_uservip = root.getElementsByTagName("c_vip").item(0).getFirstChild().getNodeValue().toString();
				     c_yztxt = root.getElementsByTagName("c_yztxt").item(0).getFirstChild().getNodeValue().toString();
				     
				     // The server sends 0 for an empty text field, and these are turned back into
				     // empty strings. c_logid, c_sex, c_age, c_walktodaykm, wymb, c_uservip and
				     // c_yztxt keep a 0 as is.
				     if(c_name.equalsIgnoreCase("0")){
				    	 c_name = "";
				     }
				     if(c_area.equalsIgnoreCase("0")){
				    	 c_area = "";
				     }
				     if(c_areaname.equalsIgnoreCase("0")){
				    	 c_areaname = "";
				     }
				     if(c_pic.equalsIgnoreCase("0")){
				    	 c_pic = "";
				     }
				     if(c_email.equalsIgnoreCase("0")){
				    	 c_email = "";
				     }
				     if(c_compname.equalsIgnoreCase("0")){
				    	 c_compname = "";
				     }
				     if(c_address.equalsIgnoreCase("0")){
				    	 c_address = "";
				     }
				     if(c_introduce.equalsIgnoreCase("0")){
				    	 c_introduce = "";
				     }
				     if(c_xueli.equalsIgnoreCase("0")){
				    	 c_xueli = "";
				     }
				     if(c_job.equalsIgnoreCase("0")){
				    	 c_job = "";
				     }
				     if(c_mob.equalsIgnoreCase("0")){
				    	 c_mob = "";
				     }
				     if(c_qqid.equalsIgnoreCase("0")){
				    	 c_qqid = "";
				     }				     
				     if(c_yahoo.equalsIgnoreCase("0")){
				    	 c_yahoo = "";
				     }
				     if(c_wxopenid.equalsIgnoreCase("0")){
				    	 c_wxopenid = "";
				     }
				     if(c_wxunionid.equalsIgnoreCase("0")){
				    	 c_wxunionid = "";
				     }
				     // c_wxid is the text in c_yahoo after 1: up to the next semicolon or the end.
				     // For 2:x;1:abc;3:y it is abc; without 1: it is empty.
				     if(c_yahoo.indexOf("1:")>=0){
				    	 c_wxid = c_yahoo.substring(c_yahoo.indexOf("1:")+2);
				    	 if(c_wxid.indexOf(";")>=0){
				    		 c_wxid = c_wxid.substring(0, c_wxid.indexOf(";"));
				    	 }
				     }else{
				    	 c_wxid = "";
				     }
				     c_like = root.getElementsByTagName("c_like").item(0).getFirstChild().getNodeValue().toString();
				     if(c_like.equalsIgnoreCase("0")){
				    	 c_like = "";
				     }
				     c_describe = root.getElementsByTagName("c_describ").item(0).getFirstChild().getNodeValue().toString();
				     if(c_describe.equalsIgnoreCase("0")){
				    	 c_describe = "";
				     }
				     c_link = root.getElementsByTagName("c_chinhttp").item(0).getFirstChild().getNodeValue().toString();
				     if(c_link.equalsIgnoreCase("0")){
				    	 c_link = "";
				     }				    
				   //-----------------登录数据处理----------------------------------  
					 	String s_c_pic = c_pic;
					 	// A picture value of exactly one character is treated as no picture.
					 	// Otherwise getImageURI maps it to imgURI; if that throws, the picture is
					 	// kept and imgURI stays empty.
					 	if(s_c_pic.length()==1){
					 		 c_pic = "";
					 		 imgURI = "";
					 	}else{
					 		 try {	
					 		     c_pic = s_c_pic;	
				           	     imgURI = ((pubapplication)getApplication()).getImageURI(s_c_pic);				           	     
				           	   }
				           	   catch (Exception e) 
				           	   {
				           		   c_pic = s_c_pic;
				           		   imgURI = "";
				           	   }
					 	}
				 		
				         // The banner URL is built from the default web domain and wymb; wymb 3
				         // gives the domain followed by /img/blog/top_3.jpg. If getImageURI
				         // throws, this remote URL is kept.
				         String weixin_img_url = ((pubapplication)getApplication()).c_pub_webdomain_m + "/img/blog/top_" + wymb +".jpg";
					     	  try {					     		  
					     		weixin_img_url = ((pubapplication)getApplication()).getImageURI(weixin_img_url);
					     	   }
					     	   catch (Exception e) 
					     	   {
					     	   }
				     	  
			     	  ((pubapplication)getApplication()).c_pub_cur_user=c_logid;
			     	  ((pubapplication)getApplication()).c_pub_cur_name = c_name;
			     	  ((pubapplication)getApplication()).c_pub_cur_pic=c_pic;
			     	  ((pubapplication)getApplication()).c_pub_cur_locpic=imgURI;	
			     	  ((pubapplication)getApplication()).c_pub_cur_sex=c_sex;
			     	  ((pubapplication)getApplication()).c_pub_cur_age=c_age;
			     	  ((pubapplication)getApplication()).c_pub_cur_area=c_area;
			     	  ((pubapplication)getApplication()).c_pub_cur_areaname=c_areaname;
			     	  ((pubapplication)getApplication()).c_pub_cur_walkkm=c_walktodaykm;
			     	  ((pubapplication)getApplication()).c_pub_cur_rsgy=c_introduce;
			     	  ((pubapplication)getApplication()).c_pub_cur_mob=c_mob;
			     	  ((pubapplication)getApplication()).c_pub_cur_email=c_email;	
			     	  ((pubapplication)getApplication()).c_pub_cur_wxid=c_wxid;	
			     	  ((pubapplication)getApplication()).c_pub_cur_qqid=c_qqid;	
			     	  ((pubapplication)getApplication()).c_pub_cur_compname = c_compname;
			          ((pubapplication)getApplication()).c_pub_cur_address = c_address;
			          ((pubapplication)getApplication()).c_pub_cur_xueli = c_xueli;
			          ((pubapplication)getApplication()).c_pub_cur_job = c_job;
			     	  ((pubapplication)getApplication()).c_pub_cur_like=c_like;
			     	  ((pubapplication)getApplication()).c_pub_cur_desc=c_describe;
			     	  ((pubapplication)getApplication()).c_pub_cur_http=c_link;	
			     	  ((pubapplication)getApplication()).c_pub_cur_wymb=wymb;
			     	  ((pubapplication)getApplication()).c_pub_cur_wymbpic=weixin_img_url;
			     	((pubapplication)getApplication()).c_pub_cur_wxopenid = c_wxopenid;
			     	((pubapplication)getApplication()).c_pub_cur_wxunionid = c_wxunionid;
			     	  ((pubapplication)getApplication()).c_pub_cur_uservip=c_uservip;	
			     	  
			     	 ((pubapplication)getApplication()).c_cur_useradset = 0;
			     	 	     	                    	 
			     	((pubapplication)getApplication()).UpdateSQLUser(c_logid, ((pubapplication)getApplication()).c_pub_cur_mob, "",
		                                                     c_name,c_yztxt,
		                                                     c_pic,imgURI,
		                                                     c_sex,c_age,
		                                                     c_area,c_areaname,c_email,
		                                                     c_introduce,c_walktodaykm,
		                                                     1,
		                                                     1, 
		                                                     "", "", "", 
		                                                     "",                                                    
		                                                     c_xueli,
		                                                     c_job,
		                                                     c_wxid,
		                                                     c_qqid,
		                                                     c_like,
		                                                     c_describe,c_link,wymb,weixin_img_url,
		                                                     c_compname,c_address,"",c_wxopenid,c_wxunionid,c_uservip);
			     	 ((pubapplication)getApplication()).c_cur_baike_add = 0;
			         ((pubapplication)getApplication()).UpdateSQLUserLogin(c_logid, c_yztxt, "", "", "1");//记录用户登录
			     	 // Set only after the user and login records are written. An exception from
			     	 // those calls leaves it false, even though the pubapplication fields above
			     	 // have already been replaced.
			     	 blRet = true;
			     }
	        	 } catch (Exception e) {
				}	
			
			return blRet;
		}

		/**
		 * Runs a login (tmp_lb 1) or a unionid save (tmp_lb 2) on a new thread when the network is
		 * available; otherwise it only shows the net_message toast. Any other tmp_lb does no work
		 * but is still posted to the handler.
		 */
		private void load_Thread(int tmp_lb){
		     //用户登录验证--------------------------------------------------------------------------  
		       if(!((pubapplication)getApplication()).isNetworkAvailable()){           
		        	
		             ((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message));          
		             
		       }else{ 
		        	 
		        	 new Thread(new Runnable(){
		        		 @Override
		        		 public void run() {	
		        			 
		        			 Looper.prepare();
		        			 
		        			 boolean ret_bl = false; 
		        			 Message m = new Message();	    	               		
		 	            	 m.what = tmp_lb;
		        			 switch (tmp_lb)
		        			 {		        			
		        			   case 1://登录				    	               		 
		        				 // Up to three login attempts with no pause between them; the
		        				 // third result is not checked.
		        				 ret_bl = userlogindata("0", "6", ((pubapplication)getApplication()).c_tmp_login_unionid,"");
		        				 if(!ret_bl){//错误重试
			    	               		 ret_bl = userlogindata("0", "6", ((pubapplication)getApplication()).c_tmp_login_unionid,"");
			    	               		 
			    	               		 if(!ret_bl){		    	               		
				    	               		 userlogindata("0", "6", ((pubapplication)getApplication()).c_tmp_login_unionid,"");
			    	               		 }
			    	               }
		        				break;
		        				
		        			   case 2://保存unionid			    	               		 
			    	               	useruniondata();			    	               		
				    	               break;		        				
		        			 }    	               		
		 	    	          		 	    	         
		        		     // Posted only after the server work ends, so handler cases 1 and 2
		        		     // finish the activity once the call is done, whatever its result.
		        		     load_handler.sendMessage(m);
		 	    	               		
		        			 // quitSafely is requested before loop, so loop returns instead of
		        			 // keeping the thread alive.
		        			 Looper.myLooper().quitSafely();
		        			 Looper.loop(); 
		        	   }  
		        	}).start();
		          }    	 
}
}
