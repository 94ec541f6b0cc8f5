/*
 * Runs the chat client's calls to the GM service, each on a new thread: a method fills a parameter
 * map (the message calls add ChatConst.msgSource, condition and serverId), calls
 * XinydNetwork.makeApiRequestLoadBalance with an endpoint path and reads the CommonResult. Pulled
 * lists and send replies pass through markMsgReadAndGetStatus, which updates the shared
 * GMChatSystem.status and posts read marks for unread server messages. Message, send and
 * translation results reach the caller through Constant.activity.runOnUiThread, so that activity
 * must be set first; other callbacks run on the worker thread. getQaRepository hands its result to
 * QARepositoryUtils.updateRepository.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.model.SendMsgResponse;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageSendStatusView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageTranslateButton;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetWorkRequestUtils {

	/**
	 * onSuccess is posted to the UI thread with a list that is never null; onFailed is called on
	 * the worker thread.
	 */
	public interface onPullMessageListener {
        public void onSuccess(ArrayList<ChatMessage> chatMsgList);
        public void onFailed();
    }

	/**
	 * Called on the UI thread for an error result too: the message's send status then tells
	 * success from failure, and the list is null.
	 */
	public interface onSendMessageListener {
        public void onSuccess(ChatMessage chatMessage,ArrayList<ChatMessage> chatMsgList);
    }

	/**
	 * getNotice calls both methods on its worker thread, not the UI thread.
	 */
	public interface onGetNoticeListener {
        public void onSuccess(ArrayList<NoticeModel> noticeList);
        public void onFailed();
	}


	public interface InitListener {
		public void onSuccess();
		public void onFailed();
	}


	/**
	 * Values for pullMessage's queryDirection, sent to gm/recv_msg as the direct parameter.
	 */
	public static final String DIRECTION_PREV = "prev";
	public static final String DIRECTION_NEXT = "next";

	/**
	 * Asks gm/recv_msg for messages, sending msgId, queryDirection and isStartChat as "1" or "0".
	 * An error result or a parse exception calls onFailed. An exception outside that block, such
	 * as from the request itself, is only logged and no callback runs.
	 */
	public static void pullMessage(final long msgId, final String queryDirection, final boolean isStartChat, final onPullMessageListener listener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<>();
					params.put("message_source", ChatConst.msgSource);
					params.put("condition", ChatConst.condition);
					params.put("server_id", ChatConst.serverId);
					params.put("msg_id", String.valueOf(msgId));
					params.put("direct",queryDirection);
					params.put("is_start_chat",isStartChat ? "1" : "0");
					CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "gm/recv_msg");
					XinydUtils.logD(result.toString());
					ArrayList<ChatMessage> chatMsgList = null;
					try {
						result.getErrorMsg();
						if (result.isSuccess()) {
							JSONObject resultJson = result.getData();
							chatMsgList = JsonParserUtils.parseMsgList(resultJson);
							// A response that parses to null becomes an empty list, so onSuccess
							// never gets null.
							if (chatMsgList == null) {
								chatMsgList = new ArrayList<>();
							}
						} else {
							listener.onFailed();
							return;
						}
					} catch (Exception e) {
						SDKLog.writeExceptionLog(e);
						listener.onFailed();
						return;
					}
					// Runs before the UI callback is posted, so GMChatSystem.status is already
					// updated from these messages by then.
					markMsgReadAndGetStatus(chatMsgList);
					final ArrayList<ChatMessage> finalChatMessages = chatMsgList;
					Constant.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(finalChatMessages);
						}
					});
				}catch (Exception e) {
					SDKLog.writeExceptionLog(e);
				}
			}
		});

		thread.start();
	}

	/**
	 * Like pullMessage, but against gm/recv_mock_msg with no direction or start flag. The result
	 * skips markMsgReadAndGetStatus, so no read marks are sent and GMChatSystem.status is left as
	 * it was.
	 */
	public static void pullMockMessage(final long msgId, final onPullMessageListener listener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<>();
					params.put("message_source", ChatConst.msgSource);
					params.put("condition", ChatConst.condition);
					params.put("server_id", ChatConst.serverId);
					params.put("msg_id", String.valueOf(msgId));
					CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "gm/recv_mock_msg");
					XinydUtils.logD(result.toString());
					ArrayList<ChatMessage> chatMsgList = null;
					try {
						result.getErrorMsg();
						if (result.isSuccess()) {
							JSONObject resultJson = result.getData();
							chatMsgList = JsonParserUtils.parseMsgList(resultJson);


						} else {
							listener.onFailed();
							return;
						}
					} catch (Exception e) {
						SDKLog.writeExceptionLog(e);
						listener.onFailed();
						return;
					}
					// Null from the parser becomes an empty list here rather than inside the try.
					final ArrayList<ChatMessage> finalChatMessages = null == chatMsgList? new ArrayList<ChatMessage>() : chatMsgList;
					Constant.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(finalChatMessages);
						}
					});
				}catch (Exception e) {
					SDKLog.writeExceptionLog(e);
				}
			}
		});

		thread.start();
	}

	//发送消息
	public static void sendMessageToPlatform(final ChatMessage chatMessage, final onSendMessageListener listener) {

		// Sends one message to gm/send_msg, tagged with its temporary id as sdk_msg_id so the
		// reply can be matched back. The thread sets chatMessage's status, id and time before
		// posting it to the UI thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					HashMap<String,String> params = new HashMap<>();
					params.put("message_source", ChatConst.msgSource);
					params.put("condition", ChatConst.condition);
					params.put("server_id", ChatConst.serverId);

					// Every type carries msg_format, send_time and sdk_msg_id; a type that matches
					// none of the branches below sends only these.
					JSONObject msgObject = new JSONObject();
					MsgType msgType = chatMessage.getMsgType();
					msgObject.put("msg_format", msgType.getStrValue());
					msgObject.put("send_time",chatMessage.getSendTime());
					msgObject.put("sdk_msg_id",chatMessage.getTempMsgId());
					if (chatMessage.isTextMsg()) {
						msgObject.put("message",chatMessage.getMessage());
						// A quoted message goes along as ref_message only for text messages.
						if(chatMessage.getRefMessage() != null) {
							msgObject.put("ref_message",chatMessage.getRefMessage().toJson());
						}
					}else if(chatMessage.isImgMsg()) {
						ImageMessage imageMessage = chatMessage.getImageMessage();
						msgObject.put("img_message", imageMessage.toJson());
						msgObject.put("message",chatMessage.getMessage());
					} else if(msgType == MsgType.STORYLINE_NEW_REPLY) {
						QARepository qaRepository = chatMessage.getQaRepository();
						JSONObject qaIdObject = new JSONObject();
						qaIdObject.put("qa_id", qaRepository.getQaId());
						msgObject.put("storyline_reply_message", qaIdObject);
						msgObject.put("message",qaRepository.getQuestion());
					} else if(msgType == MsgType.QUESTION_ANSWER_REPLAY) {
						QARepository qaRepository = chatMessage.getQaRepository();
						JSONObject qaIdObject = new JSONObject();
						qaIdObject.put("qa_id", qaRepository.getQaId());
						msgObject.put("question_answer_ask_message", qaIdObject);

						msgObject.put("message",qaRepository.getQuestion());
					} else if(msgType == MsgType.FORM_ANSWER) {
						FormAnswerMessage formAnswerMessage = chatMessage.getFormAnswerMessage();
						msgObject.put("form_answer_message", formAnswerMessage.toJson());
						msgObject.put("message",chatMessage.getMessage());
					}

					JSONArray msgArray = new JSONArray();
					msgArray.put(msgObject);

					// msg_data_list is a JSON array string holding exactly this one message.
					params.put("msg_data_list", msgArray.toString());



					CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "gm/send_msg");
					XinydUtils.logD(result.toString());
					ArrayList<ChatMessage> chatMsgList = null;

					if (result.isSuccess()) {
						JSONObject resultJson = result.getData();

						chatMsgList = JsonParserUtils.parseMsgList(resultJson);
						//解析得到 发送状态
						HashMap<Long, SendMsgResponse> msgIdMap = JsonParserUtils.parseMsgIdMap(resultJson);
						chatMessage.setSendStatus(CSMessageSendStatusView.SEND);
						SendMsgResponse sendMsgResponse = msgIdMap.get(chatMessage.getTempMsgId());
						if(sendMsgResponse != null) {
							chatMessage.setMsgId(sendMsgResponse.getMsgId());
							chatMessage.setSendTime(sendMsgResponse.getSendTime());
						}
					} else {
						// chatMsgList stays null here, so markMsgReadAndGetStatus returns at once
						// and the listener gets null as the list.
						chatMessage.setSendStatus(CSMessageSendStatusView.FAILED);
					}

					markMsgReadAndGetStatus(chatMsgList);
					final ArrayList<ChatMessage> finalChatMessages = chatMsgList;
					Constant.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(chatMessage,finalChatMessages);

						}
					});
				}catch (Exception e) {

					// An exception, such as while building the JSON or in the request, runs no
					// callback and sets no send status.
					SDKLog.writeExceptionLog(e);

				}
			}
		});

		thread.start();

	}

	//拉取消息翻译
	public static void getTranslation(final ChatMessage message) {

		// Asks translate_chat_msg for this message in the device language and stores the outcome
		// in the message itself. MsgListViewModel then redraws it on the UI thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<>();
					params.put("index", String.valueOf(message.getMsgId()));
					params.put("message", message.getMessage());
					// The language code is sent as is unless the locale names a Chinese script. A
					// locale with script Hant sends zh-TW, one with Hans sends zh-CN, and an
					// English locale with no script sends en.
					Locale locale = Locale.getDefault();
					String language = locale.getLanguage();
					String script = locale.getScript();
					if (script != null) {
						XinydUtils.logD("script : " + script);
						if (script.equals("Hant")) {//繁体
							language = "zh-TW";
						}
						if (script.equals("Hans")) {
							language = "zh-CN";
						}
					}

					params.put("target_lang", language);
					params.put("game_id", String.valueOf(Constant.gameID));
					params.put("force_trans", "1");
					CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "translate_chat_msg");
					XinydUtils.logD(result.toString());
					try {
						// The raw response string is parsed and success is not checked. A missing
						// message_trans throws, so an error answer goes back to RAW below.
						JSONObject jsonObject = new JSONObject(result.getOriginalString());
						message.setTranslation(jsonObject.getString("message_trans"));
						message.setTranslateStatus(CSMessageTranslateButton.SHOW);
					} catch (Exception e) {
						SDKLog.writeExceptionLog(e);
						// No answer to read: back to RAW, so the spinner stops and a tap asks again.
						message.setTranslateStatus(CSMessageTranslateButton.RAW);
					}
					// Runs after success and failure alike, so the view gets either the
					// translation or the RAW state.
					Constant.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MsgListViewModel.updateMsg(message);
						}
					});
				} catch (Exception e) {
					SDKLog.writeExceptionLog(e);

				}
			}
		});

		thread.start();
	}



	/**
	 * An error result or an exception comes through onFailed, so no message is sent without a
	 * picture. A response without visit_url gives onSuccess(""). The listener runs on the
	 * background thread.
	 */
	public static void uploadImage(final File imgFile,final ChatMessageUtils.onUploadImageListener uploadImageListener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String,String> params = new HashMap<>();
				params.put("game_id", String.valueOf(Constant.gameID));
				params.put("player_id", Constant.currentPlayerID);
				// File.length gives the size in bytes; a missing file gives 0.
				params.put("image_size", String.valueOf(imgFile.length()));
				params.put("local_name", imgFile.getName());
				String result;
				try {
					// Posts multipart form data to the platform URL plus apis/sdk/upload_chat_img,
					// with the file under img_file and the map above passed alongside. The reply
					// is parsed as a CommonResult tagged upload_chat_img.
					result = XinydFileUtils.uploadFile(Constant.platformURL + "apis/sdk/upload_chat_img", imgFile, params,
													   "img_file", "multipart/form-data", false);

					XinydUtils.logE("upload_chat_img,result: " + result);
					CommonResult commonResult = CommonResult.parseCommonResult("upload_chat_img", result);
					if(commonResult.isSuccess()) {
						JSONObject resultData = commonResult.getData();
						String url = resultData.optString("visit_url");
						uploadImageListener.onSuccess(url);
					}else{
						uploadImageListener.onFailed(commonResult.getErrorMsg());
					}
				} catch (Exception e) {
					uploadImageListener.onFailed(e.toString());
					SDKLog.writeExceptionLog(e);
				}
			}
			});

		thread.start();
	}


	/**
	 * Fetches notices for ChatConst.serverId from gm/get_notice; an exception is only logged and
	 * calls neither listener method.
	 */
	public static void getNotice(final onGetNoticeListener listener){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<>();
					params.put("server_id", ChatConst.serverId);
					CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "gm/get_notice");
					XinydUtils.logD(result.toString());
					if (result.isSuccess()) {
						JSONObject resultData = result.getData();
						ArrayList<NoticeModel> noticeList = NoticeModel.parseJson(resultData.optJSONArray("notice_list"));
						listener.onSuccess(noticeList);
					}else{
						listener.onFailed();
					}
				} catch (Exception e) {
					SDKLog.writeExceptionLog(e);
				}
			}
		});
		thread.start();
	}


	/**
	 * Sends the stored version to gm/get_qa and applies the returned add and delete lists on this
	 * worker thread. An error result or exception changes nothing, so the stored version stays and
	 * the next call asks again from it.
	 */
	public static void getQaRepository(final int localVersion){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<>();
					params.put("version", String.valueOf(localVersion));
					params.put("server_id", ChatConst.serverId);
					CommonResult commonResult = XinydNetwork.makeApiRequestLoadBalance(params, "gm/get_qa");
					XinydUtils.logD(commonResult.toString());
					if (commonResult.isSuccess()) {
						JSONObject resultData = commonResult.getData();
						// optInt gives 0 when version is absent, and that 0 is then saved as the
						// local version.
						int version = resultData.optInt("version");
						ArrayList<QARepository> addQaList = QARepository.parseJson(resultData.optJSONArray("add_qa_list"));
						ArrayList<QARepository> deleteQaList = QARepository.parseJson(resultData.optJSONArray("delete_qa_list"));
						QARepositoryUtils.updateRepository(version,addQaList,deleteQaList);
					}
				} catch (Exception e) {
					SDKLog.writeExceptionLog(e);
				}
			}
		});
		thread.start();
	}

	/**
	 * Sends a feedback value for one message; the result is only logged and the caller gets no
	 * answer.
	 */
	public static void sendFeedback(final long msgId,final int feedbackResult){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> params = new HashMap<>();
					params.put("msg_id", String.valueOf(msgId));
					params.put("feedback_result", String.valueOf(feedbackResult));
					CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "gm/send_feedback");
					XinydUtils.logD(result.toString());
				} catch (Exception e) {
					SDKLog.writeExceptionLog(e);
				}
			}
		});
		thread.start();
	}


	/**
	 * Walks the list once. The status comes from the last message not sent by the user, and unread
	 * ones among those have their ids collected. Example: server message with status a, user
	 * message, unread server message with status b gives status b, and only the last id is sent. A
	 * list with no server message leaves GMChatSystem.status as it was.
	 */
	public static void markMsgReadAndGetStatus(ArrayList<ChatMessage> chatMsgList) {
		// A null list, as after a failed send, changes nothing.
		if(chatMsgList == null) {
			return;
		}
		final JSONArray readMsgId = new JSONArray ();

		String nowStatus = GMChatSystem.status;
		for(int i = 0; i < chatMsgList.size(); i++) {
			ChatMessage chatMessage = chatMsgList.get(i);

			if(!chatMessage.isFromUser()) {
				nowStatus = chatMessage.getStatus();
				if(chatMessage.isUnread()) {
					readMsgId.put(chatMessage.getMsgId());
				}
			}

		}

		// Written on the calling thread, which is a worker thread when called from pullMessage or
		// sendMessageToPlatform.
		GMChatSystem.status = nowStatus;

		// With no unread ids, no request is made.
		if(readMsgId.length() == 0) {
			return;
		}

		// The mark request runs on its own thread so the caller does not wait; its result is only
		// logged.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String,String> readParams = new HashMap<>();
					readParams.put("mark_type", "read");
					readParams.put("msg_id_list", readMsgId.toString());
					CommonResult readResult = XinydNetwork.makeApiRequestLoadBalance(readParams, "gm/mark_msg");
					XinydUtils.logD(readResult.toString());
				} catch (Exception e) {
					SDKLog.writeExceptionLog(e);
				}
			}
		});
		thread.start();
	}
}
