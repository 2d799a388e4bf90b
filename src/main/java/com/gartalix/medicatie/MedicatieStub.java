package com.gartalix.medicatie;

class MedicatieStub {
}
