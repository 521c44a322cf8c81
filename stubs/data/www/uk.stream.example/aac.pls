[playlist]
NumberOfEntries=1
File1=http://uk.stream.example:8000/aac?sid=1
Title1=Highland PLS
Length1=-1
Version=2
