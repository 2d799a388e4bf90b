package com.gartalix.medicatie;

class NaamAdapterStub {
}
