/*
 * Retrofit factory that serves service methods declared to return LiveData<ApiResponse<X>> with a
 * LiveDataCallAdapter. Other return types get null, so Retrofit moves on to its next factory. A
 * LiveData whose argument is not a parameterized ApiResponse throws at setup.
 */
package com.calladex.health.config.net

import androidx.lifecycle.LiveData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * description: 返回liveData
 */
class LiveDataCallAdapterFactory : CallAdapter.Factory(){

    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Returning null signals that this factory does not handle the type.
        if (getRawType(returnType) != LiveData::class.java) {
            return null
        }

        if (getRawType(returnType) != LiveData::class.java) return null
        //type是liveData泛型里的class是ApiResponse
        val type = getParameterUpperBound(0, returnType as ParameterizedType)
        // For example, with LiveData<ApiResponse<User>> the type is ApiResponse<User> and its raw
        // type is ApiResponse, so it passes. LiveData<User> throws below.
        val rawType = getRawType(type)
        if (rawType != ApiResponse::class.java) {
            throw IllegalArgumentException("type must be ApiResponse")
        }
        // Type既然是ApiResponse的类型，那么就一定是参数化类型(ParameterizedType)
        if (type !is ParameterizedType) {
            // This rejects a raw ApiResponse that has no type argument.
            throw IllegalArgumentException("resource must be parameterized")
        }
        //创建Adapter，需要ApiResponse<T>的Type给Adapter去解析responseBody的Json数据
        return LiveDataCallAdapter<Any>(type)
    }
}
