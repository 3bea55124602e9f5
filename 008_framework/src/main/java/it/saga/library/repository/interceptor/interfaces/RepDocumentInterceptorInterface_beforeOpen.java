package it.saga.library.repository.interceptor.interfaces;

public interface RepDocumentInterceptorInterface_beforeOpen {
}
