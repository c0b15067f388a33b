/*
 * Caches JSON strings in SPUtil's "object" store under five fixed keys, with one getter and one
 * saver for each key. Each getter passes an empty default to SPUtil.get for the case where nothing
 * was saved. Callers must save before a read can return data, and each saver overwrites the
 * previous value for its key.
 */
package com.calladex.health.function.nutrition.model

import com.calladex.health.lib.utils.SPUtil

import java.io.Serializable

object YingYangSharedPreferences : Serializable {


        /**
         * 食物搜索检索返回值
         */
        fun getMyOftenJson(): String {
            return SPUtil.get("object","YINGYANG_MYOFTENJSON", "", String::class.java)
        }

        /**
         * 食物搜索检索返回值
         */
        fun getChaXunJson(): String {
            return SPUtil.get("object","YINGYANG_CHAXUNJSON", "", String::class.java)
        }

        /**
         * 可以吃的列表json串
         */
        fun getCanEatJson(): String {
            return SPUtil.get("object","YINGYANG_CANEATJSON", "", String::class.java)
        }

        /**
         * 保存可以吃的列表json串
         */
        fun saveCanEatJson(canEatJson: String) {
        SPUtil.put("object","YINGYANG_CANEATJSON", canEatJson)
        }

        /**
         * 查询返回值
         */
        fun saveChaXunJsonn(caxunJson: String) {
            SPUtil.put("object","YINGYANG_CHAXUNJSON", caxunJson)
        }

        /**
         * 饮食搜索过返回值
         */
        fun saveMyOftensonn(myOfetnJson: String) {
            SPUtil.put("object","YINGYANG_MYOFTENJSON", myOfetnJson)
        }

        /**
         * 我的收藏搜索过返回值
         */
        fun getMyCollectJson(): String {
            return SPUtil.get("object","YINGYANG_MYCOLLECTJSON", "", String::class.java)
        }
         /**
         * 我的收藏搜索过返回值
         */
        fun saveMyCollectsonn(myOfetnJson: String) {
            SPUtil.put("object","YINGYANG_MYCOLLECTJSON", myOfetnJson)
        }

        /**
         * Reads the value saveSortJson writes under YINGYANG_SORTJSON.
         */
        fun getSortJson(): String {
            return SPUtil.get("object","YINGYANG_SORTJSON", "", String::class.java)
        }

        /**
         * 搜索词条数据
         */
        fun saveSortJson(sortJson: String) {
            SPUtil.put("object","YINGYANG_SORTJSON", sortJson)
        }


}
