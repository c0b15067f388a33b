// Stand-in for the QQ open SDK, com.tencent.tauth / com.tencent.connect (not served by any registry): only the members this project calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
