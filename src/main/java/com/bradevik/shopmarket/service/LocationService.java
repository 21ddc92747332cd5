package com.bradevik.shopmarket.service;

/**
 * The location service that the start screen keeps a field of; nothing asks it for a place yet.
 */
public class LocationService {
}
