/*
 * Parses a service method's annotations into what MtopCall needs to send a request. The Builder
 * reads @Request for the request and output classes and creates the request object once, and
 * @Method for the HTTP method. It reads @Parameters, or @Parameter on each argument, for the field
 * names the arguments fill, and @CommonParameters for shared keys. It then checks that the generic
 * return type is Call and records the response type. A missing @Request or a bad return type
 * throws, while a malformed @Request only logs and leaves the request null.
 */
package com.alibaba.ailabs.tg.network.mtop;

import android.text.TextUtils;

import com.alibaba.ailabs.tg.network.Call;
import com.alibaba.ailabs.tg.network.annotation.CommonParameters;
import com.alibaba.ailabs.tg.network.annotation.Parameter;
import com.alibaba.ailabs.tg.network.annotation.Parameters;
import com.alibaba.ailabs.tg.network.annotation.Request;
import com.alibaba.ailabs.tg.utils.LogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

@SuppressWarnings("rawtypes")
public class MtopServiceMethod<R, T> {
    public Class<?> outClass;
    /**
     * Derived from the Call return type and used to choose a response converter.
     */
    public Type responseType;
    public Object request;
    /**
     * Request field names in argument order; MtopCall writes argument i into field i.
     */
    public List<String> paramsKeys;
    public List<String> commonParamsKeys;
    public String requestMethod;

    public MtopServiceMethod(Builder<R, T> builder) {
        this.responseType = builder.responseType;
        this.paramsKeys = builder.paramsKeys;
        this.commonParamsKeys = builder.commonParamsKeys;
        this.request = builder.request;
        this.outClass = builder.outClass;
        this.requestMethod = builder.requestMethod;
    }

    public static final class Builder<T, R> {
        public final Method method;
        public final MtopServiceImpl mtopService;
        public String mApiName;
        public String mVersion;
        public boolean mNeedSession;
        public boolean mNeedEncode;
        public Type responseType;
        public Object request;
        public List<String> paramsKeys;
        public List<String> commonParamsKeys;
        public Class<?> outClass;
        public String requestMethod;

        public Builder(MtopServiceImpl mtopService, Method method) {
            this.mtopService = mtopService;
            this.method = method;
        }

        public MtopServiceMethod build() {
            Request request = method.getAnnotation(Request.class);
            if (null == request) {
                throw new IllegalArgumentException(
                        "no found both @Request annotation");
            }
            parserRequest(request);

            com.alibaba.ailabs.tg.network.annotation.Method methodAnnotation = method.getAnnotation(com.alibaba.ailabs.tg.network.annotation.Method.class);
            //default
            if(methodAnnotation != null) {
                requestMethod = methodAnnotation.value();
            } else {
                requestMethod = com.alibaba.ailabs.tg.network.annotation.Method.GET;
            }

            paramsKeys = new ArrayList<>();
            Parameters parameters = method.getAnnotation(Parameters.class);
            // Only the first @Parameter on each argument counts, and arguments without one add no
            // key. Example: if argument 0 has no annotation and argument 1 has @Parameter("b"),
            // paramsKeys is ["b"] and MtopCall writes argument 0 into b.
            if (null == parameters) {
                Annotation[][] annotationArray = method.getParameterAnnotations();
                for (Annotation[] annotations : annotationArray) {
                    for (Annotation annotation : annotations) {
                        if (annotation instanceof Parameter) {
                            Parameter parameter = (Parameter) annotation;
                            String key = parameter.value();
                            if (TextUtils.isEmpty(key)) {
                                throw new IllegalArgumentException("invalid @Parameter: " + key);
                            }
                            paramsKeys.add(key);
                            break;
                        }
                    }
                }
            } else {
                // Names are used as given, empty ones included, because the empty-name check
                // applies only to @Parameter.
                String[] parameterArray = parameters.value();
                Collections.addAll(paramsKeys, parameterArray);
            }
            //commonParams 处理
            CommonParameters commonParameters = method.getAnnotation(CommonParameters.class);
            commonParamsKeys = new ArrayList<>();
            if (null != commonParameters) {
                Collections.addAll(commonParamsKeys, commonParameters.value());
            }


            // Service method response returns Call<T>.
            Type returnType = method.getGenericReturnType();
            // Rejects return types that Utils finds to hold type variables or wildcards, void, and
            // any raw type other than Call. After that, Utils derives responseType from the return
            // type.
            if (Utils.hasUnresolvableType(returnType)) {
                throw new RuntimeException(
                        "Method return type must not include a type variable or wildcard: " + returnType);
            }
            if (returnType == void.class) {
                throw new RuntimeException("Service methods cannot return void.");
            }
            if (Utils.getRawType(returnType) != Call.class) {
                throw new RuntimeException("Service methods return type must be Call<T>.");
            }
            responseType = Utils.getCallResponseType(returnType);
            return new MtopServiceMethod<>(this);
        }

        /**
         * Every failure here only logs and returns, leaving request and outClass null. Build then
         * still succeeds, and MtopCall reports the failure on enqueue.
         */
        public final void parserRequest(Request request) {
            Class<?>[] array = request.value();
            if (2 != array.length) {
                LogUtils.w("@Request class params illegal");
                return;
            }

            if (!IMTOPDataObject.class.isAssignableFrom(array[0])) {
                LogUtils.w("@Request first class" +
                        " must implement IMTOPDataObject class");
                return;
            }

            if (!BaseOutDo.class.isAssignableFrom(array[1])) {
                LogUtils.w("@Request second class" +
                        " must extends BaseOutDo class");
                return;
            }


            outClass = array[1];
            Class<?> inClazz = array[0];
            try {
                // newInstance needs an accessible no-argument constructor; any failure is printed
                // and leaves request null.
                this.request = inClazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
