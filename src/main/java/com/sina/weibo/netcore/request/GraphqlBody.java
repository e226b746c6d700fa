/*
 * Holds a GraphQL query, its variables and an operation name as plain strings, and puts them under
 * the same three keys for both POST and GET bodies. Values come from setters after construction,
 * and any left unset go into the bundle as null.
 */
package com.sina.weibo.netcore.request;

import android.os.Bundle;

public class GraphqlBody extends RequestBody {
    private String query;
    /**
     * Kept as an already serialized string; nothing here encodes or checks it.
     */
    private String variables;
    private String operationName;

    @Override
    protected Bundle getPostBody() {
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putString("variables", variables);
        bundle.putString("operationName", operationName);
        return bundle;
    }

    @Override
    protected Bundle getGetBody() {
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putString("variables", variables);
        bundle.putString("operationName", operationName);
        return bundle;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getVariables() {
        return variables;
    }

    public void setVariables(String variables) {
        this.variables = variables;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

}
