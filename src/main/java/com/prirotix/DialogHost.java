package com.prirotix;

interface DialogHost {
}
