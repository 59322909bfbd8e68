/*
 * Gathers the string keys, storage paths and paging values shared across the app. JSON reply keys
 * and Intent extra names only work when sender and receiver use the same constant; the task
 * fragments, for instance, put the paper under INTENT_EXTRA_NAME_XML_PAGER and the project under
 * INTENT_EXTRA_NAME_PROJECT_INFO. NULL holds the four-letter text null, not a Java null reference.
 */
package com.cmcc.datiba.utils;

import android.os.Environment;

import com.example.datiba.utils.SerUrlS;

/**
 * 模块的常量类
 */
public class DTBConstants {

    // 定义程序Json返回所需要的字符常量
    public static final String RESULT = "result";
    public static final String ERROR_INFO = "errorInfo";
    public static final String DATA = "data";
    public static final String SCORE = "score";
    //定义一个String空值常量
    public static final String NULL = "null";

    // 定义一些基础的Intent传递参数
    public static final String INTENT_EXTRA_NAME_PROJECT_INFO = "intent_extra_name_project_info";
    public static final String INTENT_EXTRA_NAME_SAMPLE_INFO = "intent_extra_name_sample_info";
    public static final String INTENT_EXTRA_NAME_XML_PAGER = "intent_extra_name_xml_pager";
    public static final String INTENT_EXTRA_NAME_DATE_TIME = "intent_extra_name_date_time";
    public static final String INTENT_EXTRA_NAME_RECORD_TAG = "intent_extra_name_record_tag";
    public static final String INTENT_EXTRA_NAME_IS_HAS_RESULT = "intent_extra_name_is_has_result";
    
    public static final String INTENT_EXTRA_NAME_REWARD_VALUE = "intent_extra_name_reward_value";
    
    //  定义是否从注册界面跳入问答界面
    public static final String INTENT_EXTRA_NAME_IS_REGISTER_FROM_QUESTION_ACVITITY = "intent_extra_name_is_register_from_question_activity";

    /** 模块的类型 */
    public enum ModelType {
        /**
         * The declaration order sets each ordinal, so inserting a value shifts the ordinal of
         * every value after it.
         */
        ceshi, zhipai, zancun, tuihui, shenhe, chenggong, shibai
    }

    /** 定义基础的存储路径 */
    public static final String BASE_STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    /**
     * The external storage root is read once when the class loads. The trailing slash lets child
     * names be appended directly.
     */
    public static final String BASE_FILE_PATH = BASE_STORAGE_DIRECTORY + "/com/cmcc/datiba/";
    
    public static final String FILE_PATH_PORTRAIT = BASE_FILE_PATH + "icon/";
    public static final String UPLOAD_ZIP_DIRECTORY = BASE_FILE_PATH + "upload/";
    public static final String DOWNLOAD_APK_FILE_PATH = BASE_FILE_PATH + "DaTiBa.apk";
    public static final String URL_FILE_PATH_PORTRAIT = SerUrlS.SERVER_URL5 + "uploadimg/";

    public static final String PICTURE_EXTENSION_NAME = ".jpg";
    /**
     * Unlike the other folders, this path has no trailing slash, so a file name needs a separator
     * before it.
     */
    public static final String LOG_FILE_FOLDER_NAME = BASE_FILE_PATH + "logs";

    // 定义程序的包名
    public static final String APPLICATION_PACKAGE_NAME = "com.example.datiba.servey";

    /** 定义相关页面常量值 */
    public static final int FIRST_PAGE = 1; // 拉取数据的第一页
    /**
     * Pages start at 1 and hold 10 entries each.
     */
    public static final int PAGE_SIZE = 10; // 单页的数据量
}
