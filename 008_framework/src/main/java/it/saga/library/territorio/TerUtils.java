package it.saga.library.territorio;

public class TerUtils {
}
