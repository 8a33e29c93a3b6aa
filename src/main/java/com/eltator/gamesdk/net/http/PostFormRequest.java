/*
 * Form POST request that keeps a list of file inputs beside the parameters passed to
 * TwHttpRequest.
 */
package com.eltator.gamesdk.net.http;

import java.util.ArrayList;
import java.util.List;

public class PostFormRequest extends TwHttpRequest {

    private List<FileInput> files = new ArrayList<>();

    public PostFormRequest(ParamsBean bean, List<FileInput> files) {
        super(bean);
        this.files = files;
    }
}
