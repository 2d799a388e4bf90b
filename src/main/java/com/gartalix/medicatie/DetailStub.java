package com.gartalix.medicatie;

class DetailStub {
}
