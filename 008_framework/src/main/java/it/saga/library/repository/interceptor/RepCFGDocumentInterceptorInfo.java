package it.saga.library.repository.interceptor;

public class RepCFGDocumentInterceptorInfo {
}
