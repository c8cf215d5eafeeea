// Stand-in for the AgentWeb library (com.just.agentweb): asked before a page gets a permission.
package com.just.agentweb;

public interface PermissionInterceptor {
}
