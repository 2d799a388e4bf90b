package com.gartalix.medicatie;

class FrequentieStub {
}
