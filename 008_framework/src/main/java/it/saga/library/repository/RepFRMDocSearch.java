package it.saga.library.repository;

public class RepFRMDocSearch {
}
