package teltetix;

class CJDKIndependent
{ 
   static CJDKSocketsIndependent cJDKSocketsIndependent;
   static CJDKGuiIndependent cJDKGuiIndependent;
   static int jdk;
   
   // Pick the socket and GUI helpers that match the running Java version,
   // falling back to the no-op base classes if loading fails.
   static {
	   String version = System.getProperty("java.version", "1.1");
      // Only versions starting with 1.2 or 1.3 give 2 or 3; any other string, including the "1.1"
      // default, gives 1.
      jdk = version.startsWith("1.2") ? 2 : (version.startsWith("1.3") ? 3 : 1);
      String jdkClass;
      try {
         jdkClass = (jdk == 1) ? "CJDK11SocketsDependent" : "CJDK12SocketsDependent";
         // Loaded by name, so the chosen class is only linked when it is picked.
         cJDKSocketsIndependent = (CJDKSocketsIndependent) Class.forName("teltetix." + jdkClass).newInstance();
      } catch (Exception e) {
         cJDKSocketsIndependent = new CJDKSocketsIndependent();
      }
      try {
         jdkClass = (jdk == 1) ? "CJDK11GuiDependent" : "CJDK12GuiDependent";
         cJDKGuiIndependent = (CJDKGuiIndependent) Class.forName("teltetix." + jdkClass).newInstance();
      } catch (Exception e) {
         cJDKGuiIndependent = new CJDKGuiIndependent();
      }
   }
}
