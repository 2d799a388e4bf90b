package com.gartalix.medicatie;

class NotificatieStub {
}
