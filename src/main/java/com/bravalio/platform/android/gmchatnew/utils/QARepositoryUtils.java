/*
 * Keeps the local question-and-answer store in step with the server. initQARepository reads the
 * version last saved for Constant.language and asks NetWorkRequestUtils.getQaRepository for
 * changes; on success that calls updateRepository on a worker thread, which saves the new version
 * and edits entries through QARepositoryDBManager using Constant.activity.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.QARepositoryDBManager;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

import java.util.ArrayList;

public class QARepositoryUtils {
    /**
     * The current language is appended after an underscore, so each language keeps its own
     * version.
     */
    public static final String QA_VERSION = "qa_version";


    public static void initQARepository(String serverId) {
        int localVersion = XinydSharedPreferencesUtils.getIntValue(QA_VERSION + "_" + Constant.language);
        NetWorkRequestUtils.getQaRepository(localVersion);
    }



    /**
     * Deletes run before inserts, so an id in both lists ends up stored. The version is saved
     * first, so a failure partway still leaves the new version recorded.
     */
    public static void updateRepository(int version, ArrayList<QARepository> addQaList, ArrayList<QARepository> deleteQaList){
        XinydSharedPreferencesUtils.saveIntValue(QA_VERSION + "_" + Constant.language, version);
        Activity activity = Constant.activity;

        for(int i = 0; i < deleteQaList.size(); i++) {
            //删除
            QARepository qaRepository = deleteQaList.get(i);
            QARepositoryDBManager.deleteQARepository(activity,qaRepository.getQaId());
        }
        for(int i = 0; i < addQaList.size(); i++) {
            //插入
            QARepository qaRepository = addQaList.get(i);
            QARepositoryDBManager.insertOrUpdateQARepository(activity,qaRepository);
        }
    }

    public static ArrayList<QARepository> searchQaListByKeyword(String keyword){
        return QARepositoryDBManager.searchQuestionListByWord(Constant.activity,keyword, 5);
    }
}
